/*
 * Holds one shared instance of each easing curve as a public constant, then gathers them in a
 * fixed order into an array, a list view of that array, and a map keyed by each curve's toString
 * name. Static fields initialize top to bottom, so the constants must exist before the array reads
 * them, and the map must exist before the static block fills it.
 */
package calnera.sdk.easing;

import com.badlogic.gdx.math.Interpolation;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A set of easing functions.
 */
public final class Interpolations
{
    /**
     * Constants are grouped by curve family, each as in, out and in-out; a constant left out of
     * valueArray is neither listed in values nor entered in the map.
     */
    public static final Linear linear = new Linear();

    public static final EaseInQuadratic easeInQuadratic = new EaseInQuadratic();
    public static final EaseOutQuadratic easeOutQuadratic = new EaseOutQuadratic();
    public static final EaseInOutQuadratic easeInOutQuadratic = new EaseInOutQuadratic();

    public static final EaseInCubic easeInCubic = new EaseInCubic();
    public static final EaseOutCubic easeOutCubic = new EaseOutCubic();
    public static final EaseInOutCubic easeInOutCubic = new EaseInOutCubic();

    public static final EaseInQuartic easeInQuartic = new EaseInQuartic();
    public static final EaseOutQuartic easeOutQuartic = new EaseOutQuartic();
    public static final EaseInOutQuartic easeInOutQuartic = new EaseInOutQuartic();

    public static final EaseInQuintic easeInQuintic = new EaseInQuintic();
    public static final EaseOutQuintic easeOutQuintic = new EaseOutQuintic();
    public static final EaseInOutQuintic easeInOutQuintic = new EaseInOutQuintic();

    public static final EaseInSine easeInSine = new EaseInSine();
    public static final EaseOutSine easeOutSine = new EaseOutSine();
    public static final EaseInOutSine easeInOutSine = new EaseInOutSine();

    public static final EaseInExponential easeInExponential = new EaseInExponential();
    public static final EaseOutExponential easeOutExponential = new EaseOutExponential();
    public static final EaseInOutExponential easeInOutExponential = new EaseInOutExponential();

    public static final EaseInCircular easeInCircular = new EaseInCircular();
    public static final EaseOutCircular easeOutCircular = new EaseOutCircular();
    public static final EaseInOutCircular easeInOutCircular = new EaseInOutCircular();

    public static final EaseInElastic easeInElastic = new EaseInElastic();
    public static final EaseOutElastic easeOutElastic = new EaseOutElastic();
    public static final EaseInOutElastic easeInOutElastic = new EaseInOutElastic();

    public static final EaseInBack easeInBack = new EaseInBack();
    public static final EaseOutBack easeOutBack = new EaseOutBack();
    public static final EaseInOutBack easeInOutBack = new EaseInOutBack();

    public static final EaseInBounce easeInBounce = new EaseInBounce();
    public static final EaseOutBounce easeOutBounce = new EaseOutBounce();
    public static final EaseInOutBounce easeInOutBounce = new EaseInOutBounce();


    /**
     * Reads the constants above, so it must stay below them; one declared after it would be stored
     * here as null. Its order is the order of values, linear first, and values is a fixed-size
     * view over this array, so adding or removing through it throws.
     */
    private static final Interpolation[] valueArray = new Interpolation[]{ linear,
            easeInQuadratic, easeOutQuadratic, easeInOutQuadratic,
            easeInCubic, easeOutCubic, easeInOutCubic,
            easeInQuartic, easeOutQuartic, easeInOutQuartic,
            easeInQuintic, easeOutQuintic, easeInOutQuintic,
            easeInSine, easeOutSine, easeInOutSine,
            easeInExponential, easeOutExponential, easeInOutExponential,
            easeInCircular, easeOutCircular, easeInOutCircular,
            easeInElastic, easeOutElastic, easeInOutElastic,
            easeInBack, easeOutBack, easeInOutBack,
            easeInBounce, easeOutBounce, easeInOutBounce };

    /**
     * A list of all implemented easing functions.
     */
    public static final List<Interpolation> values = Arrays.asList(valueArray);

    /**
     * Keyed by toString text; two curves returning the same name would leave only the later one,
     * since put replaces the earlier entry.
     */
    private static final Map<String, Interpolation> byName = new HashMap<>(32);

    static
    {
        // Iterates values, so the map holds exactly the listed curves; adding a constant to
        // valueArray also registers its name here.
        for( final Interpolation f : values )
            byName.put(f.toString(), f);
    }
}
