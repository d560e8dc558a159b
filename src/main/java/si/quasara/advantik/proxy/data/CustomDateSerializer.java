/*
 * Writes a Date as a JSON string in the dd.MM.yyyy HH:mm:ss.SSS pattern that
 * CustomDateDeserializer reads back, using the JVM's default time zone.
 */
package si.quasara.advantik.proxy.data;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CustomDateSerializer extends JsonSerializer<Date> {
    /**
     * One SimpleDateFormat per thread, as that class is not thread-safe.
     */
    private static ThreadLocal<SimpleDateFormat> format =
            ThreadLocal.withInitial(() -> new SimpleDateFormat("dd.MM.yyyy HH:mm:ss.SSS"));

    @Override
    public void serialize(Date value, JsonGenerator jgen, SerializerProvider provider)
            throws IOException, JsonProcessingException {
        // The epoch milliseconds are passed as a Long, which SimpleDateFormat formats as the
        // instant they count.
        jgen.writeString(format.get().format(value.getTime()));
    }
}
