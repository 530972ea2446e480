/*
 * Serialises a video sample entry box, with "avc1" as the default type. getBox writes what na()
 * returns, then a fixed 78-byte block of the dimension, resolution, frame count, name and depth
 * fields, then calls a(channel). getSize adds 78 to nc() plus an 8- or 16-byte header, so the
 * buffer size and that constant must change together.
 */
package com.welsaza.boxes.sampleentry;

import com.media.iso.IsoTypeWriter;
import com.media.iso.Utf8Utils;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;

public final class VisualSampleEntry extends AbstractSampleEntry implements com.media.iso.boxes.VisualSampleEntryInfo {

    private int width;
    private int height;
    /**
     * Written through writeFixedPoint1616 as 16.16 fixed-point values. 72 is what is written when
     * no setter is called.
     */
    private double horizResolution = 72;
    private double vertResolution = 72;
    private int frameCount = 1;
    private String compressorName = "";
    private int depth = 24;
    /**
     * Three values written as 32-bit fields between the two zero words and the width. They start
     * at zero and no method here changes them.
     */
    private long[] reserved = new long[3];

    public VisualSampleEntry() {
        super("avc1");
    }

    public VisualSampleEntry(String type) {
        super(type);
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public double getHorizResolution() {
        return horizResolution;
    }

    public void setHorizResolution(double horizResolution) {
        this.horizResolution = horizResolution;
    }

    public double getVertResolution() {
        return vertResolution;
    }

    public void setVertResolution(double vertResolution) {
        this.vertResolution = vertResolution;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    public String getCompressorName() {
        return compressorName;
    }



    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    @Override
    public void getBox(WritableByteChannel channel) throws IOException {
        channel.write(na());
        // 78 follows from the writes: 6 zero bytes, 2+2+2 for the index and two zero words, 12 for
        // reserved, 2+2 for the size, 4+4 for the resolutions, 4 zero bytes and 2 for the frame
        // count make 42. The name field adds 32, and 2+2 closes the block.
        ByteBuffer byteBuffer = ByteBuffer.allocate(78);
        ((Buffer) byteBuffer).position(6);
        IsoTypeWriter.writeUInt16(byteBuffer, dataReferenceIndex);
        IsoTypeWriter.writeUInt16(byteBuffer, 0); // pre-defined = 0
        IsoTypeWriter.writeUInt16(byteBuffer, 0); // reserved = 0
        IsoTypeWriter.writeUInt32((ByteBuffer) byteBuffer, reserved[0]);
        IsoTypeWriter.writeUInt32((ByteBuffer) byteBuffer, reserved[1]);
        IsoTypeWriter.writeUInt32((ByteBuffer) byteBuffer, reserved[2]);
        IsoTypeWriter.writeUInt16(byteBuffer, getWidth());
        IsoTypeWriter.writeUInt16(byteBuffer, getHeight());
        IsoTypeWriter.writeFixedPoint1616(byteBuffer, getHorizResolution());
        IsoTypeWriter.writeFixedPoint1616(byteBuffer, getVertResolution());
        IsoTypeWriter.writeUInt32(byteBuffer, 0L); // reserved = 0
        IsoTypeWriter.writeUInt16(byteBuffer, getFrameCount());


        // The name field is one length byte plus the UTF-8 bytes padded with zeros to 31, 32 bytes
        // in all. A name longer than 31 bytes gets no padding and overflows the 78-byte buffer
        // with BufferOverflowException.
        IsoTypeWriter.writeUInt8(byteBuffer, Utf8Utils.utf8StringLengthInBytes(getCompressorName()));
        byteBuffer.put(Utf8Utils.toUtf8Bytes(getCompressorName()));
        int limit = Utf8Utils.utf8StringLengthInBytes(getCompressorName()) ;
        // Counts up from the name's byte length. A 5-byte name adds 26 zeros, and the default
        // empty name adds 31.
        while (limit<31) {
            limit++;
            byteBuffer.put((byte) 0);
        }
        IsoTypeWriter.writeUInt16(byteBuffer, getDepth()); // bit depth
        // A fixed value that follows depth; it is not taken from any field.
        IsoTypeWriter.writeUInt16(byteBuffer, 65535);
        // Without rewind the position would sit at 78 and the write would send nothing.
        channel.write((ByteBuffer) ((Buffer) byteBuffer).rewind());
        a(channel);
    }

    @Override
    public long getSize() {
        // With nc() returning 0 the result is 78 + 8 = 86. If atm is set or the total reaches 2^32
        // bytes, the 16-byte header is used instead.
        long s = nc();
        long t = 78 + // bytes for fields
                s;

        // 8 bytes of header, 16 for a large box
        return t + ((!atm && t + 8 < 4294967296L) ? 8 : 16);
    }
}
