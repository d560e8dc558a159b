/*
 * Carries one line of an order request: a product, a quantity and an optional free-text comment.
 * The values are set once through the constructor and then only read. Jackson maps the private
 * fields directly, so the getters do not name any JSON property.
 */
package si.quasara.advantik.proxy.data;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PlaceOrderRequestLine implements Serializable
{
    private Product product;
    private Quantity quantity;
    private String comment;

    /**
     * No-argument constructor so Jackson can create the object before it fills the fields from
     * JSON.
     */
    public PlaceOrderRequestLine() {}

    public PlaceOrderRequestLine(Product product, Quantity quantity, String comment)
    {
        this.product = product;
        this.quantity = quantity;
        this.comment = comment;
    }


    public Product getProduct() { return product; }
    public Quantity getQuantity() { return quantity; }
    public String getComment() { return comment; }
}
