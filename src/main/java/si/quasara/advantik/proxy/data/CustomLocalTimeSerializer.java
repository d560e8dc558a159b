/*
 * Writes a Joda LocalTime as a JSON string in HH:mm:ss.SSS form.
 */
package si.quasara.advantik.proxy.data;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class CustomLocalTimeSerializer extends JsonSerializer<LocalTime> {

    private static DateTimeFormatter formatter =
            DateTimeFormat.forPattern("HH:mm:ss.SSS");

    @Override
    public void serialize(LocalTime value, JsonGenerator jgen, SerializerProvider provider)
            throws IOException, JsonProcessingException {
        // Each field is zero-padded, so five minutes and three milliseconds past nine prints as
        // 09:05:00.003.
        jgen.writeString(formatter.print(value));
    }
}
