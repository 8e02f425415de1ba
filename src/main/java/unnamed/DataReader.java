/*
 * DataInputStream subclass that adds nothing beyond wrapping the given stream.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

public final class DataReader extends DataInputStream {

    public DataReader(InputStream stream) {
        super(stream);
    }

}
