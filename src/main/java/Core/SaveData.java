package Core;

import javax.microedition.rms.RecordStore;

/**
 * One record of the phone's record store, read and written as bytes from a position. open()
 * loads the record (record 7 first) and close() stores it back when opened for writing; a write
 * keeps every byte it does not overwrite.
 */
public final class SaveData
{
    private static final String STORE = "GauGiuMat";

    private byte[] data;
    private int record;
    private int pos;
    private boolean writing;

    /** Reading needs the record to exist; writing starts from it, or from nothing. */
    public boolean open(boolean forWrite)
    {
        writing = forWrite;
        return load(7) || forWrite;
    }

    /** Moves to offset in the given record. */
    public void writeHeader(int offset, byte record)
    {
        if(record != this.record)
            load(record);
        pos = offset;
    }

    private boolean load(int record)
    {
        this.record = record;
        pos = 0;
        data = new byte[0];
        try
        {
            RecordStore store = RecordStore.openRecordStore(STORE + record, true);
            try
            {
                if(store.getNumRecords() > 0)
                    data = store.getRecord(1);
                if(data == null)
                    data = new byte[0];
                return store.getNumRecords() > 0;
            }
            finally
            {
                store.closeRecordStore();
            }
        }
        catch(Exception e)
        {
            return false;
        }
    }

    public boolean readFlag()
    {
        return read() != 0;
    }

    /** Four bytes, high byte first; past the end of the record they read as 0. */
    public int readInt()
    {
        return (read() << 24) | (read() << 16) | (read() << 8) | read();
    }

    private int read()
    {
        if(pos >= data.length)
        {
            pos++;
            return 0;
        }
        return data[pos++] & 0xff;
    }

    public void writeBoolean(boolean value)
    {
        write(value ? 1 : 0);
    }

    public void writeInt(int value)
    {
        write(value >>> 24);
        write(value >>> 16);
        write(value >>> 8);
        write(value);
    }

    private void write(int b)
    {
        if(pos >= data.length)
        {
            byte[] grown = new byte[pos + 1];
            System.arraycopy(data, 0, grown, 0, data.length);
            data = grown;
        }
        data[pos++] = (byte)b;
    }

    public void close()
    {
        if(!writing)
            return;
        writing = false;
        try
        {
            RecordStore store = RecordStore.openRecordStore(STORE + record, true);
            try
            {
                if(store.getNumRecords() > 0)
                    store.setRecord(1, data, 0, data.length);
                else
                    store.addRecord(data, 0, data.length);
            }
            finally
            {
                store.closeRecordStore();
            }
        }
        catch(Exception e)
        {
            System.out.println("Save failed: " + e);
        }
    }
}
