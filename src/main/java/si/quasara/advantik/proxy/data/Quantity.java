/*
 * Wraps an order line's amount in a BigDecimal so amounts keep their exact decimal form; Jackson
 * builds it with the no-argument constructor and sets the field.
 */
package si.quasara.advantik.proxy.data;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The amount ordered on one order line; only the field reaches JSON.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Quantity implements Serializable
{
    private BigDecimal amount;

    public Quantity() {}

    public Quantity(BigDecimal amount)
    {
        this.amount = amount;
    }
}
