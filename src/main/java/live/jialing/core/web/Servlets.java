/*
 * Sets HTTP 401 and a UTF-8 JSON content type on a servlet response, then writes the given string
 * as the body.
 */
package live.jialing.core.web;

import java.io.IOException;
import java.io.UncheckedIOException;

import javax.servlet.http.HttpServletResponse;

/**
 * Servlet工具类
 */
public class Servlets {

    /**
     * 以HTTP 401返回UTF-8编码的JSON内容
     */
    public static void response401JsonUtf8Value(HttpServletResponse response, String value) {
        response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
        response.setContentType("application/json;charset=UTF-8");
        try {
            // The content type is set before getWriter so the writer encodes in UTF-8. An
            // IOException is rethrown unchecked.
            response.getWriter().write(value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
