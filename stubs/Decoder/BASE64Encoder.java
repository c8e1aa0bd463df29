/* Stand-in for Decoder.BASE64Encoder (not served here): Base64 in lines of 76 characters separated by '\n', via java.util.Base64. */
package Decoder;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class BASE64Encoder {

    public String encode(byte[] data) {
        String s = new String(Base64.getMimeEncoder(76, new byte[]{'\n'}).encode(data), StandardCharsets.US_ASCII);
        // The original ends every full line of 57 input bytes with a line break, the last one included.
        return data.length > 0 && data.length % 57 == 0 ? s + "\n" : s;
    }
}
