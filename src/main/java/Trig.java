/**
 * Computes an arctangent by folding the input into a small range, approximating there, then
 * undoing each fold in reverse order.
 */
public final class Trig {

    public static double arcTan(double y) {
        if (Double.isNaN(y)) {
            return Double.NaN;
        }
        // Returning y itself keeps the sign of a negative zero.
        if (y == 0.0) {
            return y;
        }
        boolean negate = false;
        boolean complement = false;
        int size = 0;
        if (y < 0.0) {
            negate = true;
            y = -y;
        }
        // For example, -2 becomes 2 and then 0.5, so the result is later complemented and then
        // negated.
        if (y > 1.0) {
            complement = true;
            y = 1.0 / y;
        }
        double y2;
        double ysqr;
        double k;
        double z;
        // Each pass maps y to a smaller value and counts itself; the loop after the approximation
        // adds one fixed angle back per count.
        for (;
                y > 0.2617993877991494; 
                z = y * 1.732050807569 - 1.0, 
                y2 = y + 1.732050807569, 
                y = z * (1.0 / y2))
                  ++size;
        z = (ysqr = y * y) + 1.4087812;
        k = 0.55913709 / z + 0.60310579;
        z = k;
        double v = z - ysqr * 0.05160454;
        z = v * y;
        while (size > 0) { 
            z += 0.5235987755982988; 
            --size; 
        }
        if (complement) {
            z = 1.5707963267948966 - z;
        }
        if (negate)  {
            z = -z;
        }
        return z;
    }
}
