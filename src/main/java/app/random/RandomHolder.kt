package app.random

/** A Random2 that draws from a java.util.Random. */
public abstract class RandomHolder : Random2() {
    public abstract val random: java.util.Random

    override fun nextInt(): Int = random.nextInt()
}
