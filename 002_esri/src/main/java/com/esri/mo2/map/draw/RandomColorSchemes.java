/*
 * Generates colors for ColorScheme: each getNext takes a hue from a shared random walk and picks
 * saturation and brightness uniformly within ranges fixed per subclass. All state is static, so
 * every Pastels, Darks and Brights instance shares one Random and one hue sequence.
 */
package com.esri.mo2.map.draw;

import java.awt.Color;
import java.util.Random;

/**
 * Produces random colors whose hues are spread around the color wheel,
 * with saturation and brightness chosen per scheme.
 */
public abstract class RandomColorSchemes implements ColorScheme {
  private static Random random = new Random();
  private static float hue = random.nextFloat();
  private static float hueStep = .2f;
  private static float pastelSaturationMin = .05f;
  private static float pastelSaturationMax = .2f;
  private static float pastelBrightnessMin = .8f;
  private static float pastelBrightnessMax = .95f;
  private static float darkSaturationMin = .8f;
  private static float darkSaturationMax = .9f;
  private static float darkBrightnessMin = .2f;
  private static float darkBrightnessMax = .3f;
  private static float brightSaturationMin = .85f;
  private static float brightSaturationMax = 1f;
  private static float brightBrightnessMin = .4f;
  private static float brightBrightnessMax = .6f;

  final static int randomInt(int max) {
    // Maps nextInt to 0..max-1: taking abs of the long handles Integer.MIN_VALUE, and dividing by
    // 2^31+1 keeps the result below max; for max 10 and 2^31, 21474836480/2147483649 gives 9.
    return (int)((Math.abs((long)random.nextInt()) * max) / ((long)Integer.MAX_VALUE + 2));
  }

  final static float randomInRange(float min, float max) {
    return min + (random.nextFloat() * (max-min));
  }

  final static float randomAround(float v, float range) {
    // Hue is not wrapped; Color.getHSBColor uses only its fractional part, so with step 0.2
    // successive hues lie 0.2 to 0.8 of a turn apart.
    return randomInRange(v + range, v + 1 - range);
  }

  final static float nextHue() {
    // Returns the current hue and advances the walk, so the random starting hue is the first one
    // used.
    float hue_ = hue;
    hue = randomAround(hue, hueStep);
    return hue_;
  }

  public static class Pastels extends RandomColorSchemes {
    public Color getNext() {
      return Color.getHSBColor(nextHue(), randomInRange(pastelSaturationMin, pastelSaturationMax), randomInRange(pastelBrightnessMin, pastelBrightnessMax));
    }
  }

  public static class Darks extends RandomColorSchemes {
    public Color getNext() {
      return Color.getHSBColor(nextHue(), randomInRange(darkSaturationMin, darkSaturationMax), randomInRange(darkBrightnessMin, darkBrightnessMax));
    }
  }

  public static class Brights extends RandomColorSchemes {
    public Color getNext() {
      return Color.getHSBColor(nextHue(), randomInRange(brightSaturationMin, brightSaturationMax), randomInRange(brightBrightnessMin, brightBrightnessMax));
    }
  }
}
