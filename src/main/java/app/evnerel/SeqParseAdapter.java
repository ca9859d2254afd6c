package app.evnerel;

import androidx.annotation.Nullable;

import sg.bigo.evnerel.YYSeqParseDelegate;

/**
 * The seq parser EvneRel is created with. It asks the given parser, if any; 0 means the seq is
 * not known here, and the parsers added later through addSeqParseDelegate are asked.
 */
public class SeqParseAdapter extends YYSeqParseDelegate {
    private final YYSeqParseDelegate delegate;

    public SeqParseAdapter(@Nullable YYSeqParseDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public int parseSeq(int uri, byte[] body) {
        return delegate != null ? delegate.parseSeq(uri, body) : 0;
    }
}
