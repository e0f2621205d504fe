/*
 * Converts objects to JSON and back through one shared ObjectMapper. Unknown JSON properties are
 * skipped. Processing errors are rethrown as IllegalArgumentException, which GeneralRestController
 * reports as code 400.
 */
package live.jialing.util.mapper;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * JSON与对象互转，忽略未知属性
 */
public class JsonMapper {

    /**
     * Configured once when the class loads. Jackson's ObjectMapper can then be shared across
     * threads for reading and writing.
     */
    private static final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static String toJson(Object obj) {
        try {
            return mapper.writeValueAsString(obj);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("对象转JSON失败", e);
        }
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return mapper.readValue(json, clazz);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("JSON转对象失败", e);
        }
    }
}
