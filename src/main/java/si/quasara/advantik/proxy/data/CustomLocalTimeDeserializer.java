/*
 * Reads a JSON value as a Joda LocalTime in the HH:mm:ss.SSS form that CustomLocalTimeSerializer
 * writes.
 */
package si.quasara.advantik.proxy.data;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class CustomLocalTimeDeserializer extends JsonDeserializer<LocalTime> {

    /**
     * Joda formatters are immutable and thread-safe, so one static instance is shared, unlike the
     * per-thread SimpleDateFormat of the Date deserializer.
     */
    private static DateTimeFormatter formatter =
            DateTimeFormat.forPattern("HH:mm:ss.SSS");

    @Override
    public LocalTime deserialize(JsonParser jsonparser, DeserializationContext context)
            throws IOException, JsonProcessingException {
        ObjectCodec oc = jsonparser.getCodec();
        JsonNode node = oc.readTree(jsonparser);
        // Text that does not match, such as 9:05 without seconds, makes LocalTime.parse throw an
        // IllegalArgumentException.
        return LocalTime.parse(node.asText(), formatter);
    }

}
