package sg.bigo.evnerel;

import androidx.annotation.Keep;

/**
 * 有部分 yy协议不符合 YYRequest，有自己的 seq 字段，需要解析其具体 seq
 */
@Keep
public abstract class YYSeqParseDelegate {

    // return 0 when not found seq
    public abstract int parseSeq(int uri, byte[] body);
}
