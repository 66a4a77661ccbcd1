package org.normebex.messenger;

import java.util.Arrays;
import java.util.HashSet;

/**
 * The emoji of the keyboard, by section (smileys and people, animals and nature, food and drink,
 * sport, travel and places, flags, symbols, objects), and the ones that take a skin tone.
 */
public class EmojiData {

    public static final String[][] dataColored = {
            {"😀", "😃", "😄", "😁", "😆", "😅", "😂", "🙂", "😉", "😊", "😍", "😘", "😎", "🤔", "😢", "😡", "👍", "👎", "👋", "👏", "🙏", "💪"},
            {"🐶", "🐱", "🐭", "🐰", "🦊", "🐻", "🐼", "🐨", "🐯", "🦁", "🐮", "🐷", "🐸", "🐵", "🌲", "🌸", "🌻", "🌙"},
            {"🍏", "🍎", "🍐", "🍊", "🍋", "🍌", "🍉", "🍇", "🍓", "🍒", "🍑", "🍍", "🍞", "🧀", "🍕", "🍔", "🍟", "☕"},
            {"⚽", "🏀", "🏈", "⚾", "🎾", "🏐", "🏉", "🎱", "🏓", "🏸", "🥊", "⛳", "🎿", "🏆"},
            {"🚗", "🚕", "🚙", "🚌", "🚎", "🚓", "🚑", "🚒", "🚲", "✈", "🚀", "🚢", "🏠", "🏢", "🗽", "🌋"},
            {"🏁", "🚩", "🏳", "🏴", "🇺🇸", "🇬🇧", "🇫🇷", "🇩🇪", "🇯🇵", "🇨🇳", "🇧🇷", "🇮🇳"},
            {"❤", "💔", "💯", "✅", "❌", "❓", "❗", "➕", "➖", "🔴", "🔵", "⭐", "⚠", "♻"},
            {"⌚", "📱", "💻", "⌨", "📷", "🎥", "📞", "💡", "🔑", "🎁", "📚", "✏", "📎", "✂"},
    };

    /** The emoji that can be shown with a skin tone. */
    public static final HashSet<String> skinToneEmojis = new HashSet<>(Arrays.asList(
            "👍", "👎", "👋", "👏", "🙏", "💪"));
}
