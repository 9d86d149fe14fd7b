package app.random

/** A Random that draws from a java.util.Random. */
public abstract class RandomHolder : Random() {
    public abstract val random: java.util.Random

    override fun nextInt(): Int = random.nextInt()
}
