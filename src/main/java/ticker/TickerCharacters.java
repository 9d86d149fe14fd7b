package ticker;

import com.robinhood.ticker.TickerUtils;

/** The characters the RAM ticker scrolls through: the digits. */
public class TickerCharacters {

    public static String getCharacters() {
        return TickerUtils.provideNumberList();
    }
}
