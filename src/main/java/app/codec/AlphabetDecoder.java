/*
 * Decodes characters from a small fixed alphabet into values 0 to 39 and writes them out three at
 * a time. decode passes each character to appendValue and calls writeTriplet on every full group.
 * It leaves for mode 0 when the text ahead no longer suits this mode. finish then rewinds over
 * unwritten values and may write a closing 254.
 */
package app.codec;

final class AlphabetDecoder extends BaseDecoder {

    @Override
    public void decode(CharStream c) {

        StringBuilder s = new StringBuilder();

        while (c.hasMore()) {
            char ch = c.currentChar();
            c.position++;
            appendValue(ch, s);

            // Write out each complete group of 3 values
            if (s.length() % chunkLength() != 0) {
                continue;
            }

            writeTriplet(c, s);

            // The loop only stops after a complete group, never partway through one, and only when
            // the lookahead result differs from 3.
            if (DecodeUtils.lookAheadMode(c.getText(), c.position, chunkLength())
                    != chunkLength()) {
                c.switchMode(0);
                break;
            }
        }

        finish(c, s);
    }

    @Override
    int appendValue(char c, StringBuilder s) {

        // Carriage return, '*', '>' and space map to 0-3, digits to 4-13 and capital letters to
        // 14-39, so '7' gives 11 and 'C' gives 16.
        switch (c) {
            case '\r':
                s.append((char) 0);
                break;
            case '*':
                s.append((char) 1);
                break;
            case '>':
                s.append((char) 2);
                break;
            case ' ':
                s.append((char) 3);
                break;
            default:
                if (c >= '0' && c <= '9') {
                    s.append((char) (c - '0' + 4));
                } else if (c >= 'A' && c <= 'Z') {
                    s.append((char) (c - 'A' + 14));
                } else {
                    DecodeUtils.rejectCharacter(c);
                }
        }
        return 1;
    }

    @Override
    void finish(CharStream c, StringBuilder s) {

        c.updateSymbol();
        int available = c.getSymbol().getCapacity() - c.getWrittenCount();
        int length = s.length();
        // Step back over the values that were not written yet
        c.position -= length;

        // The 254 is skipped only when remaining and available are equal and at most 1, for
        // example both 1 or both 0.
        if (c.getRemaining() > 1 || available > 1 || c.getRemaining() != available) {
            c.write((char) 254);
        }

        if (c.getNewMode() < 0) {
            c.switchMode(0);
        }
    }

    @Override
    public int chunkLength() {
        return 3;
    }
}
