/*
 * Holds a Lucene index in memory and wraps every output it creates, so that onFlush and onClose
 * run before each flush and close reaches the real output. It keeps the LuceneIndex list it is
 * built with and a map of outputs sized to that list. A single-instance lock factory keeps locking
 * within this one directory object.
 */
package com.elvinia.tags.lucene;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.apache.lucene.store.IndexOutput;
import org.apache.lucene.store.RAMDirectory;
import org.apache.lucene.store.SingleInstanceLockFactory;

public class DbDirectory extends RAMDirectory {

    private List<LuceneIndex> indicies;
    private HashMap<String, IndexOutput> outputs;

    public DbDirectory( List<LuceneIndex> indicies ) {
        try {
            // setLockFactory declares IOException; a failure is printed and construction
            // continues.
            setLockFactory(new SingleInstanceLockFactory());
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.indicies = indicies;
        this.outputs = new HashMap<String, IndexOutput>(indicies.size());
    }

    @Override
    public IndexOutput createOutput( final String name ) throws IOException {
        // The RAMDirectory file receives every byte; the wrapper only adds the hooks.
        final IndexOutput target = super.createOutput(name);
        return new IndexOutput() {
            @Override
            public void flush() throws IOException {
                // The hook runs before the data is flushed and is given the wrapper, not the
                // target.
                onFlush(this);
                target.flush();
            }

            @Override
            public void close() throws IOException {
                onClose(this);
                target.close();
            }

            @Override
            public long getFilePointer() {
                // Position, seek, length and writes all pass to the target unchanged.
                return target.getFilePointer();
            }

            @Override
            public void seek( long pos ) throws IOException {
                target.seek(pos);
            }

            @Override
            public long length() throws IOException {
                return target.length();
            }

            @Override
            public void writeByte( byte b ) throws IOException {
                target.writeByte(b);
            }

            @Override
            public void writeBytes( byte[] b, int offset, int length ) throws IOException {
                target.writeBytes(b, offset, length);
            }
        };
    }

    private void onFlush( IndexOutput indexOutput ) {

    }

    private void onClose( IndexOutput indexOutput ) {

    }

}
