/*
 * Makes salted password hashes. salt returns 8 random bytes. entryptPassword hashes the salted
 * password with SHA-256 over 1024 iterations and returns 64 lowercase hex characters.
 */
package live.jialing.util.general;

import java.security.SecureRandom;

import org.apache.shiro.crypto.hash.SimpleHash;

/**
 * 密码加密工具类：随机盐值，加盐多次迭代散列
 */
public class EncryptionUtil {

    public static final String HASH_ALGORITHM = "SHA-256";
    public static final int HASH_ITERATIONS = 1024;
    public static final int SALT_SIZE = 8;

    private static final SecureRandom random = new SecureRandom();

    /**
     * 生成随机盐值
     */
    public static byte[] salt() {
        byte[] salt = new byte[SALT_SIZE];
        random.nextBytes(salt);
        return salt;
    }

    /**
     * 明文密码加盐散列，返回其十六进制
     */
    public static String entryptPassword(String plainPassword, byte[] salt) {
        // If the algorithm, iteration count or salt size changes, hashes already stored no longer
        // match their passwords.
        return new SimpleHash(HASH_ALGORITHM, plainPassword, salt, HASH_ITERATIONS).toHex();
    }
}
