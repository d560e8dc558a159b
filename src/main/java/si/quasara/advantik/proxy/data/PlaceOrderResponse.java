package si.quasara.advantik.proxy.data;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The ordering API's answer to a placed order: the id it gave the order.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PlaceOrderResponse implements Serializable
{
    /**
     * Jackson fills the field directly; there is no setter, so only deserialization sets the id.
     */
    private Long orderId;

    public PlaceOrderResponse() {}

    public Long getOrderId() { return orderId; }
}
