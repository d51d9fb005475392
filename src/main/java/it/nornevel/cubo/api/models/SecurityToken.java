package it.nornevel.cubo.api.models;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Timestamp and token for one request path. The timestamp is the current time in milliseconds and
 * the token is the SHA-256 of the id, when there is one, and the timestamp, joined by a colon;
 * both are digits and hexadecimal letters, so they are safe in a URL path.
 */
public class SecurityToken
{
    private final String timestamp;
    private final String token;

    public SecurityToken()
    {
        // With no id the hashed text is a colon and the timestamp alone, such as ":12345".
        this("");
    }

    public SecurityToken(String id)
    {
        timestamp = String.valueOf(System.currentTimeMillis());
        // A null id becomes the text "null" in the hashed string.
        token = sha256(id + ":" + timestamp);
    }

    public String getTimestamp()
    {
        return timestamp;
    }

    public String getToken()
    {
        return token;
    }

    private static String sha256(String text)
    {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // %02x keeps leading zeros, so the token is always 64 hex characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
