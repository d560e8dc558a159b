/*
 * Turns a JSON value into a Date. It accepts either epoch milliseconds written as digits or text
 * in the dd.MM.yyyy HH:mm:ss.SSS pattern, parsed in the JVM's default time zone.
 */
package si.quasara.advantik.proxy.data;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CustomDateDeserializer extends JsonDeserializer<Date> {

    /**
     * One SimpleDateFormat per thread, as that class is not thread-safe.
     */
    private static ThreadLocal<SimpleDateFormat> format =
            ThreadLocal.withInitial(() -> new SimpleDateFormat("dd.MM.yyyy HH:mm:ss.SSS"));

    @Override
    public Date deserialize(JsonParser jsonparser, DeserializationContext context)
            throws IOException, JsonProcessingException {
        ObjectCodec oc = jsonparser.getCodec();
        // Reading a tree lets both a JSON number and a JSON string reach the same asText check.
        JsonNode node = oc.readTree(jsonparser);
        try {
            String value = node.asText();
            // A value of only digits, such as 1500000000000, is taken as milliseconds since the
            // epoch. A value with a minus sign or any other character goes to pattern parsing.
            if (isNumeric(value)) {
                return new Date(Long.parseLong(value));
            }
            return format.get().parse(value);
        } catch (ParseException e) {
            // A pattern mismatch surfaces as an unchecked RuntimeException that wraps the
            // ParseException.
            throw new RuntimeException(e);
        }
    }

    private boolean isNumeric(String value) {
        // Compares lengths before and after stripping non-digits. For example, 12a4 strips to 124,
        // and 3 is not 4, so it is not numeric.
        return value.length() == extractDigits(value).length();
    }

    public static String extractDigits(String value) {
        return value.replaceAll("[^\\d]", "");
    }
}
