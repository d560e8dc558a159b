/*
 * Holds a catalog product's id, name, description, unit of measure, net unit price, quantity
 * multiplier and optional extra key/value options, for both JSON and Java serialization. Jackson
 * reads and writes the private fields directly and skips unknown JSON properties, so renaming a
 * field changes its JSON name. After construction only the net price and the extra options can
 * change.
 */
package si.quasara.advantik.proxy.data;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Product implements Serializable
{
    private long catalogProductId;
    private String name;
    private String description;
    private String metric;
    /**
     * BigDecimal keeps the net unit price exact; setNetUnitPriceAmount can replace it after the
     * product is built.
     */
    private BigDecimal netUnitPriceAmount;
    private long quantityMultiplier;
    /**
     * Stays null until the first setAdditionalOption call, because neither constructor creates it,
     * so callers of getAdditionalOptions must handle null.
     */
    private Map<String, String> additionalOptions;

    public Product() {}

    public Product(long catalogProductId, String name, String description, String metric, BigDecimal netUnitPriceAmount, long quantityMultiplier)
    {
        this.catalogProductId = catalogProductId;
        this.name = name;
        this.description = description;
        this.metric = metric;
        this.netUnitPriceAmount = netUnitPriceAmount;
        this.quantityMultiplier = quantityMultiplier;
    }

    public long getCatalogProductId() { return catalogProductId; }
    public String getName() { return name; }
    public String getDescription() { return description; }
    public BigDecimal getNetUnitPriceAmount() { return netUnitPriceAmount; }
    public long getQuantityMultiplier() { return quantityMultiplier; }

    /**
     * Creates the HashMap on first use. Putting a key that is already present replaces its earlier
     * value.
     */
    public void setAdditionalOption(String key, String value)
    {
        if(additionalOptions == null)
            additionalOptions = new HashMap<>();
        additionalOptions.put(key, value);
    }
    public Map<String,String> getAdditionalOptions()
    {
        return additionalOptions;
    }

    public String getMetric()
    {
        return metric;
    }

    public void setNetUnitPriceAmount(BigDecimal netUnitPriceAmount)
    {
        this.netUnitPriceAmount = netUnitPriceAmount;
    }
}
