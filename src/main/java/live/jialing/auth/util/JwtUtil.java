/*
 * Builds and reads signed JWTs that carry an object serialized to JSON under the "login" claim,
 * optionally with a "type" claim. Every writer sets the same header and subject and signs with
 * SIGNATURE. readJwt verifies with that same key, takes one claim as a string and, unless String
 * is requested, parses the JSON back into the given class.
 */
package live.jialing.auth.util;

import com.google.common.collect.Maps;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.io.Serializable;
import java.util.Map;

import live.jialing.util.mapper.JsonMapper;

public class JwtUtil {

    public static final String PARAM_LOGIN = "login";
    public static final String PARAM_TYPE = "type";
    public static final String TYPE_USER = "user";
    public static final String TYPE_APP = "app";
    /**
     * Key used both to sign in writeJwt and to verify in readJwt, so tokens read back only when
     * both sides use the same value.
     */
    public static final String SIGNATURE = "<JWT_SIGNING_KEY>";

    public static <T extends Serializable> String writeJwt(T obj) {
        Map<String, Object> header = Maps.newHashMap();
        header.put("typ", "jwt");
        header.put("alg", "HS256");
        Map<String, Object> claims = Maps.newHashMap();
        claims.put(PARAM_LOGIN, JsonMapper.toJson(obj));
        return Jwts.builder().setHeader(header).setClaims(claims).setSubject("Jialing")
                .signWith(SignatureAlgorithm.HS512, SIGNATURE).compact();
    }

    /**
     * Like writeJwt(obj) but also stores type under the "type" claim; writeUserJwt and writeAppJwt
     * pass "user" and "app".
     */
    public static <T extends Serializable> String writeJwt(String type, T obj) {
        Map<String, Object> header = Maps.newHashMap();
        header.put("typ", "jwt");
        header.put("alg", "HS256");
        Map<String, Object> claims = Maps.newHashMap();
        claims.put(PARAM_LOGIN, JsonMapper.toJson(obj));
        claims.put(PARAM_TYPE, type);
        return Jwts.builder().setHeader(header).setClaims(claims).setSubject("Jialing")
                .signWith(SignatureAlgorithm.HS512, SIGNATURE).compact();
    }

    public static <T extends Serializable> String writeUserJwt(T obj) {
        return writeJwt(TYPE_USER, obj);
    }

    public static <T extends Serializable> String writeAppJwt(T obj) {
        return writeJwt(TYPE_APP, obj);
    }

    /**
     * Parsing throws if the signature does not verify. A String target skips JSON parsing and
     * returns the raw claim, e.g. readJwt(t, "type", String.class) on a writeUserJwt token gives
     * "user".
     */
    public static <T extends Serializable> T readJwt(String jwtToken, String param, Class<T> domainClass) {
        if (domainClass == String.class) {
            return (T) Jwts.parser().setSigningKey(SIGNATURE).parseClaimsJws(jwtToken).getBody().get(param, String.class);
        }
        return JsonMapper.fromJson(Jwts.parser().setSigningKey(SIGNATURE).parseClaimsJws(jwtToken).getBody().get(param, String.class),
                domainClass);
    }

    public static <T extends Serializable> T readLoginJwt(String jwtToken, Class<T> domainClass) {
        return readJwt(jwtToken, PARAM_LOGIN, domainClass);
    }

}
