/*
 * Base for the sample entry boxes: it passes the box type to the parent and holds the data
 * reference index that subclasses write.
 */
package com.welsaza.boxes.sampleentry;

public abstract class AbstractSampleEntry extends com.googlecode.mp4parser.b implements SampleEntry {
    /**
     * Starts at 1. Both subclasses write it right after six zero bytes.
     */
    protected int dataReferenceIndex = 1;

    protected AbstractSampleEntry(String type) {
        super(type);
    }

    public void setDataReferenceIndex(int dataReferenceIndex) {
        this.dataReferenceIndex = dataReferenceIndex;
    }
}
