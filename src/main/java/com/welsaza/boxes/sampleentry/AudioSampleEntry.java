/*
 * Serialises an audio sample entry box. getBox writes what na() returns, then a fixed block of
 * audio fields, then calls a(channel). getSize reports the byte count of the same layout. The
 * fixed block is 28 bytes, plus 16 when soundVersion is 1 or 36 when it is 2. Both methods compute
 * that figure the same way, so a change to one must be mirrored in the other.
 */
package com.welsaza.boxes.sampleentry;

import com.media.iso.IsoTypeWriter;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;

public final class AudioSampleEntry extends AbstractSampleEntry {
    private long bytesPerSample;
    private long bytesPerFrame;
    private long bytesPerPacket;
    private long samplesPerPacket;
    private int packetSize;
    private int compressionId;

    private int soundVersion;
    private int sampleSize;
    private int channelCount;
    private int revisionLevel;
    private long vendor;
    private long sampleRate;
    private byte[] soundVersion2Data;

    public AudioSampleEntry(String type) {
        super(type);
    }

    public int getChannelCount() {
        return channelCount;
    }

    public long getSampleRate() {
        return sampleRate;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public void setSampleSize(int sampleSize) {
        this.sampleSize = sampleSize;
    }


    public void setSampleRate(long sampleRate) {
        this.sampleRate = sampleRate;
    }

    @Override
    public void getBox(WritableByteChannel channel) throws IOException {
        channel.write(na());
        // The size follows from the writes: six zero bytes, then 2+2+2+4+2+2+2+2+4 = 22 more,
        // giving a 28-byte base. Version 1 adds four 4-byte counts (16). Version 2 adds the same
        // 16 plus soundVersion2Data, so at most 20 bytes of it fit: more throws
        // BufferOverflowException, and fewer leave trailing zeros.
        ByteBuffer byteBuffer = ByteBuffer.allocate(
                (soundVersion == 1 ? 16 : 0) +
                        28 +
                        (soundVersion == 2 ? 36 : 0));
        ((Buffer) byteBuffer).position(6);
        // Writing starts at offset 6, so the first six bytes keep the zeros a freshly allocated
        // buffer holds.
        IsoTypeWriter.writeUInt16(byteBuffer, dataReferenceIndex);

        IsoTypeWriter.writeUInt16(byteBuffer, soundVersion);
        IsoTypeWriter.writeUInt16(byteBuffer, revisionLevel);
        IsoTypeWriter.writeUInt32(byteBuffer, vendor);

        IsoTypeWriter.writeUInt16(byteBuffer, channelCount);
        IsoTypeWriter.writeUInt16(byteBuffer, sampleSize);
        IsoTypeWriter.writeUInt16(byteBuffer, compressionId);
        IsoTypeWriter.writeUInt16(byteBuffer, packetSize);
        // For "mlpa" the rate is written as a plain 32-bit integer. Other types get it shifted
        // into the upper 16 bits: 44100 becomes 44100 × 65536 = 2890137600.
        if (type.equals("mlpa")) {
            IsoTypeWriter.writeUInt32(byteBuffer, getSampleRate());
        } else {
            IsoTypeWriter.writeUInt32(byteBuffer, getSampleRate() << 16);
        }
        if (soundVersion == 1) {
            IsoTypeWriter.writeUInt32(byteBuffer, samplesPerPacket);
            IsoTypeWriter.writeUInt32(byteBuffer, bytesPerPacket);
            IsoTypeWriter.writeUInt32(byteBuffer, bytesPerFrame);
            IsoTypeWriter.writeUInt32(byteBuffer, bytesPerSample);
        }

        // Version 2 writes the same four counts as version 1, then appends the raw extra bytes.
        if (soundVersion == 2) {
            IsoTypeWriter.writeUInt32(byteBuffer, samplesPerPacket);
            IsoTypeWriter.writeUInt32(byteBuffer, bytesPerPacket);
            IsoTypeWriter.writeUInt32(byteBuffer, bytesPerFrame);
            IsoTypeWriter.writeUInt32(byteBuffer, bytesPerSample);
            byteBuffer.put(soundVersion2Data);
        }
        // rewind moves the position back to 0 so the whole buffer is written, leading zeros
        // included. Without it, only the unfilled tail, usually nothing, would be sent.
        channel.write((ByteBuffer) ((Buffer) byteBuffer).rewind());
        a(channel);
    }

    @Override
    public long getSize() {
        long sizeOfSampleEntry = (
                (soundVersion == 1 ? 16 : 0) +
                        28 +
                        (soundVersion == 2 ? 36 : 0)) +
                nc();
        // The header is 8 bytes unless atm is set or the total with an 8-byte header reaches 2^32
        // (4294967296), in which case it is 16. For example, version 0 with nc() returning 0 gives
        // 28 + 8 = 36.
        return (!atm && 8 + sizeOfSampleEntry < 4294967296L ? 8 : 16) + sizeOfSampleEntry;
    }

    @Override
    public String toString() {
        return "AudioSampleEntry{" +
                "bytesPerSample=" + bytesPerSample +
                ", bytesPerFrame=" + bytesPerFrame +
                ", bytesPerPacket=" + bytesPerPacket +
                ", samplesPerPacket=" + samplesPerPacket +
                ", packetSize=" + packetSize +
                ", compressionId=" + compressionId +
                ", soundVersion=" + soundVersion +
                ", sampleRate=" + sampleRate +
                ", sampleSize=" + sampleSize +
                ", channelCount=" + channelCount +
                ", boxes=" + nb() +
                '}';
    }
}
