/*
 * Holds whether WebP cover preloading is on and how many leading bytes to read for it, and grows
 * that count after a failed attempt.
 */
package com.facebook.imagepipeline.common;

public class WebPCoverOptions {
    // 需要读取的封面数据长度
    public int b = 0;
    // 是否开启webp封面预加载
    public final boolean a;

    public WebPCoverOptions(boolean enable) {
        if (!enable) {
            this.b = -1;
            this.a = false;
            return;
        }
        this.b = 1024 * 10;
        this.a = true;
    }

    // 长度不足时取较大值，否则翻倍
    public void a(int length) {
        if (this.a) {
            int current = this.b;
            // With b at 10240, a reported 15000 sets b to 15000, while -1 or 5000 doubles it to
            // 20480.
            if (length > current) {
                this.b = length;
            } else {
                this.b = current * 2;
            }
        }
    }
}
