package knocksetting_proto;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the protobuf-generated knocksetting_proto classes: the question-and-answer reply
 * of the knock feature, a list of numbered answers.
 */
public final class Knocksetting {
    private Knocksetting() {
    }

    public static final class KnockQAText {
        private final int seq;
        private final String answer;

        public KnockQAText(int seq, String answer) {
            this.seq = seq;
            this.answer = answer;
        }

        public int getSeq() {
            return seq;
        }

        public String getAnswer() {
            return answer;
        }
    }

    public static final class KnockQARes {
        private final List<KnockQAText> texts;

        public KnockQARes(List<KnockQAText> texts) {
            this.texts = new ArrayList<>(texts);
        }

        public List<KnockQAText> getTextsList() {
            return texts;
        }
    }
}
