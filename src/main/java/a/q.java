package a;

import java.util.Arrays;

/**
 * Holds bytes spread over several shared segment arrays without copying them. The fields f and g
 * are transient, so serialization goes through writeReplace.
 */
final class q extends f {
    /**
     * Segment arrays in order. g has twice as many entries as this array.
     */
    final transient byte[][] f;
    /**
     * The first half holds cumulative end offsets (strictly increasing, last = size). The second
     * half holds each segment's start index in its array.
     */
    final transient int[] g;

    q(c buffer, int byteCount) {
        // No flat array is handed to the parent. The content lives only in f and g.
        super((byte[])null);
        u.a(buffer.b, 0L, (long)byteCount);
        o s = buffer.a_4;
        int segmentCount = 0;

        int offset;
        // First pass only counts how many segments are needed to cover byteCount.
        for(offset = 0; offset < byteCount; ++segmentCount) {
            // Every counted segment must be non-empty, which keeps the end offsets strictly
            // increasing for the binary search in b.
            if(s.c == s.b) {
                throw new AssertionError("s.limit == s.pos");
            }

            offset += s.c - s.b;
            s = s.f;
        }

        this.f = new byte[segmentCount][];
        this.g = new int[segmentCount * 2];
        s = buffer.a_4;
        offset = 0;
        segmentCount = 0;

        while(offset < byteCount) {
            this.f[segmentCount] = s.a_4;
            offset += s.c - s.b;
            // The last segment may hold more than is wanted. With sizes 3, 5 and 4 and byteCount
            // 10, g becomes [3, 8, 10, p0, p1, p2], and 12 is clamped to 10.
            if(offset > byteCount) {
                offset = byteCount;
            }

            this.g[segmentCount] = offset;
            this.g[this.f.length + segmentCount] = s.b;
            // Sets d on every segment whose array is now referenced here.
            s.d = true;
            ++segmentCount;
            s = s.f;
        }

    }

    public String a() {
        return this.i().a();
    }

    public String b() {
        return this.i().b();
    }

    public String e() {
        return this.i().e();
    }

    public f f() {
        return this.i().f();
    }

    public f c() {
        return this.i().c();
    }

    public f d() {
        return this.i().d();
    }

    public f a(int beginIndex, int endIndex) {
        return this.i().a(beginIndex, endIndex);
    }

    /**
     * Maps a logical position to segment-relative storage. With ends [3, 8, 10], pos 5 is in
     * segment 1 at index 5 - 3 + g[4].
     */
    public byte a(int pos) {
        u.a(this.g[this.f.length - 1], (long)pos, 1L);
        int segment = this.b(pos);
        int segmentPos = segment == 0?0:this.g[segment - 1];
        int segmentOffset = this.g[this.f.length + segment];
        return this.f[segment][pos - segmentPos + segmentOffset];
    }

    /**
     * Searches pos + 1 among the end offsets. An exact hit means pos is the last byte of that
     * segment, and a miss gives the insertion point. With ends [3, 8, 10], pos 2 maps to 0 and pos
     * 3 maps to 1.
     */
    private int b(int pos) {
        int i = Arrays.binarySearch(this.g, 0, this.f.length, pos + 1);
        return i >= 0?i:~i;
    }

    public int g() {
        return this.g[this.f.length - 1];
    }

    /**
     * Flattens into one new array. Each segment contributes end minus previous end bytes from its
     * start index.
     */
    public byte[] h() {
        byte[] result = new byte[this.g[this.f.length - 1]];
        int segmentOffset = 0;
        byte[][] segmentData = this.f;
        int segmentCount = segmentData.length;

        for(int index = 0; index < segmentCount; ++index) {
            int segmentPos = this.g[segmentCount + index];
            int nextSegmentOffset = this.g[index];
            System.arraycopy(segmentData[index], segmentPos, result, segmentOffset, nextSegmentOffset - segmentOffset);
            segmentOffset = nextSegmentOffset;
        }

        return result;
    }

    /**
     * Appends one new segment per shared array to the buffer's circular list. An empty buffer gets
     * a single self-linked segment as its head.
     */
    void a(c buffer) {
        int segmentOffset = 0;
        byte[][] segmentData = this.f;
        int segmentCount = segmentData.length;

        for(int index = 0; index < segmentCount; ++index) {
            int segmentPos = this.g[segmentCount + index];
            int nextSegmentOffset = this.g[index];
            o s = new o(segmentData[index], segmentPos, segmentPos + nextSegmentOffset - segmentOffset);
            if(buffer.a_4 == null) {
                s.g = s;
                s.f = s;
                buffer.a_4 = s;
            } else {
                buffer.a_4.g.a(s);
            }

            segmentOffset = nextSegmentOffset;
        }

        buffer.b += (long)segmentOffset;
    }

    public boolean a(int offset, f other, int otherOffset, int byteCount) {
        if(offset >= 0 && offset <= this.g() - byteCount) {
            for(int segment = this.b(offset); byteCount > 0; ++segment) {
                int segmentOffset = segment == 0?0:this.g[segment - 1];
                // Reduces to g[segment] - offset: the bytes left in this segment from offset,
                // capped by byteCount.
                int segmentSize = Math.min(byteCount, this.g[segment] - segmentOffset + segmentOffset - offset);
                int arrayOffset = offset - segmentOffset + this.g[this.f.length + segment];
                if(!other.a(otherOffset, this.f[segment], arrayOffset, segmentSize)) {
                    return false;
                }

                offset += segmentSize;
                otherOffset += segmentSize;
                byteCount -= segmentSize;
            }

            return true;
        } else {
            return false;
        }
    }

    public boolean a(int offset, byte[] other, int otherOffset, int byteCount) {
        if(offset >= 0 && offset <= this.g() - byteCount && otherOffset >= 0 && otherOffset <= other.length - byteCount) {
            for(int segment = this.b(offset); byteCount > 0; ++segment) {
                int segmentOffset = segment == 0?0:this.g[segment - 1];
                int segmentSize = Math.min(byteCount, this.g[segment] - segmentOffset + segmentOffset - offset);
                int arrayOffset = offset - segmentOffset + this.g[this.f.length + segment];
                if(!u.a(this.f[segment], arrayOffset, other, otherOffset, segmentSize)) {
                    return false;
                }

                offset += segmentSize;
                otherOffset += segmentSize;
                byteCount -= segmentSize;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Each delegating method pays for a full copy of all bytes.
     */
    private f i() {
        return new f(this.h());
    }

    /**
     * Any f with the same size and bytes is equal, whether or not it is segmented.
     */
    public boolean equals(Object o) {
        if(o == this) {
            return true;
        } else {
            return !(o instanceof f)?false:(((f)o).g() != this.g()?false:this.a(0, (f)o, 0, this.g()));
        }
    }

    /**
     * Cached in d, with 0 meaning not yet computed. Uses the same scheme as Arrays.hashCode over
     * the flattened bytes.
     */
    public int hashCode() {
        int result = this.d;
        if(result != 0) {
            return result;
        } else {
            result = 1;
            int segmentOffset = 0;
            byte[][] segmentData = this.f;
            int segmentCount = segmentData.length;

            for(int index = 0; index < segmentCount; ++index) {
                byte[] segment = segmentData[index];
                int segmentPos = this.g[segmentCount + index];
                int nextSegmentOffset = this.g[index];

                for(int i = segmentPos; i < segmentPos + (nextSegmentOffset - segmentOffset); ++i) {
                    result = 31 * result + segment[i];
                }

                segmentOffset = nextSegmentOffset;
            }

            this.d = result;
            return result;
        }
    }

    public String toString() {
        return this.i().toString();
    }

    private Object writeReplace() {
        f snapshot = this.i();
        return snapshot;
    }
}
