package com.elmeRen.signal;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Method;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Math.Utils
 * Class to perform math-related actions.
 */
public final class MathUtils {
	private static final Random random = new Random();
	// Lookup table used by cosScaled
	// 4096 * sin(i * 360 / 256 degrees), i = 0..64: DragHandler takes the y step from cosScaled
	private static final short[] cosTable = new short[] {
		0, 101, 201, 301, 401, 501, 601, 700, 799, 897, 995,
		1092, 1189, 1285, 1380, 1474, 1567, 1660, 1751, 1842, 1931, 2019,
		2106, 2191, 2276, 2359, 2440, 2520, 2598, 2675, 2751, 2824, 2896,
		2967, 3035, 3102, 3166, 3229, 3290, 3349, 3406, 3461, 3513, 3564,
		3612, 3659, 3703, 3745, 3784, 3822, 3857, 3889, 3920, 3948, 3973,
		3996, 4017, 4036, 4052, 4065, 4076, 4085, 4091, 4095, 4096
	};
	// Lookup table used by sinScaled
	// 4096 * cos(i * 360 / 256 degrees), i = 0..64: DragHandler takes the x step from sinScaled
	private static final short[] sinTable = new short[] {
		4096, 4095, 4091, 4085, 4076, 4065, 4052, 4036, 4017, 3996, 3973,
		3948, 3920, 3889, 3857, 3822, 3784, 3745, 3703, 3659, 3612, 3564,
		3513, 3461, 3406, 3349, 3290, 3229, 3166, 3102, 3035, 2967, 2896,
		2824, 2751, 2675, 2598, 2520, 2440, 2359, 2276, 2191, 2106, 2019,
		1931, 1842, 1751, 1660, 1567, 1474, 1380, 1285, 1189, 1092, 995,
		897, 799, 700, 601, 501, 401, 301, 201, 101, 0
	};
	// Arctangent lookup table searched by arcSearch
	// 4096 * tan(i * 360 / 256 degrees), i = 0..32 (the first octant)
	private static final short[] arcTable = new short[] {
		0, 101, 201, 302, 403, 505, 608, 711, 815, 920, 1026,
		1134, 1243, 1353, 1466, 1580, 1697, 1816, 1937, 2062, 2189, 2320,
		2455, 2594, 2737, 2885, 3038, 3197, 3362, 3533, 3712, 3900, 4096
	};
	
	public static int highInt(final long n) {
        return (int)(n >> 32);
	}
	
	public static int lowInt(final long n) {
        return (int)(n >> 0);
	}
	
	public static long packInts(final int low, final int high) {
		final long hiBits = (((long)high << 32) & 0XFFFFFFFF00000000L);
		final long loBits = ((long)low << 0) & 0XFFFFFFFFL;
		return hiBits | loBits;
	}
	
	public static short lowShort(int n) {
		return (short)(n & 65535);
	}
	
	public static short highShort(int n) {
		return (short)((n >> 16) & 65535);
	}
	
	public static int packShorts(short low, short high) {
		int concatted = (int)(high); // 0000 0000 xxxx xxxx
		concatted <<= 16;            // xxxx xxxx 0000 0000
		concatted &= 0xFFFF0000;     // mask to ensure low bits zeroed
		concatted |= (low & 0XFFFF); // concatenate the low bits
		
		return concatted;
	}
	
	public static boolean pointInRect(
			final int pX, final int pY, 
			final int rX, final int rY, final int rW, final int rH) {
		return ((rX <= pX) && (pX < rX + rW)) && 
			   ((rY <= pY) && (pY < rY + rH));
	}
	
	public static boolean rectsIntersect(
			final int rX1, final int rY1, final int rW1, final int rH1, 
			final int rX2, final int rY2, final int rW2, final int rH2) {
		return (rX2 < rX1 + rW1) && (rX1 < rX2 + rW2) && 
	   		   (rY2 < rY1 + rH1) && (rY1 < rY2 + rH2);
	}
		
	public static final boolean chance(int percent, int base) {
		if (percent <= 0)
			return false;
		if (percent >= base)
			return true;
		
		return Math.abs(random.nextInt()) % base < percent;
	}
	
	public static boolean isInteger(final String s) {
		final Pattern p = Pattern.compile("^-?[0-9]+");
		final Matcher m = p.matcher(s);
		return m.matches();
	}
	
	public static final int randomBelow(final int n) {
		return n == 0 ? 0 : (Math.abs(random.nextInt()) % n);
	}
	
	public static final int randomBetween(final int min, final int max) {
		if (min == max)
			return min;
		else if (max < min)
			return max + random.nextInt(min - max);
		else
			return min + random.nextInt(max - min);
	}
	
	/*
	 * Input: a vector (x1, y1).
	 * 
	 * Output: the vector's angle as an index into the trig tables (256 steps
	 * per full turn, 64 per quarter), found by searching the arctangent table
	 * in the first octant and mapping the result to the right quadrant.
	 */
	public static final int angleIndex(int x1, int y1) {
		int angle = 0;
		int absX, absY;
		
		// the zero vector maps to index 0
		if ((x1 != 0) || (y1 != 0)) {
			absX = (x1 < 0) ? -x1 : x1;
			absY = (y1 < 0) ? -y1 : y1;
	 
			if (absX >= absY)
				angle = arcSearch(((absY << 12) / absX));
			else
				angle = 64 - arcSearch((absX << 12) / absY);
	 
			// see what quadrant we fall into
			if (x1 >= 0)
				angle = ((y1 >= 0) ? angle : (256 - angle));
			else
				angle = ((y1 >= 0) ? (128 - angle) : (angle + 128));
		}
		
		return angle;
	}
	
	/**
	 * Returns the sine table entry for the given angle scaled by the provided
	 * scalar, with 12 fractional bits dropped.
	 *
	 * @param product the scalar
	 * @param angleIndex the angle, expressed as an index to the sin table.
	 */
	public static final int sinScaled(int product, int angleIndex) {
		int index = angleIndex;
		
		if (index >= 128) {
            index = 256 - index;
		}
		
		if (index > 64)
			index = 128 - index;
		
		int value = (product * sinTable[index]) >> 12;
		return (angleIndex > 64 && angleIndex < 192) ? -value : value;
	}
	
	/**
	 * Returns the cosine table entry for the given angle scaled by the
	 * provided scalar, with 12 fractional bits dropped.
	 * 
	 * @param product the first digit of the product
	 * @param angleIndex the angle, expressed as an index to the cos table.
	 */
	public static final int cosScaled(int product, int angleIndex) {
		
		int index = angleIndex;
        
        if (index >= 128) {
            index = 256 - index;
        }
        
        if (index > 64) {
            index = 128 - index;
        }

        int value = (product * cosTable[index]) >> 12;
        return (angleIndex > 128) ? -value : value;
	}
	
	/*
	 * arcSearch
	 * 
	 * Binary search of the arctangent table for the index whose entry is
	 * closest to the given value.
	 * 
     *   @param value the value to look up
     *   @return the index of the closest table entry.
	 */	
	private static final int arcSearch(int value) {
		
		int min = 0;
        int max = 32;
        int index = 16;
        
        for(int xp = 16; xp > 0; ) {
        	xp = xp >> 1;
        	
        	if (arcTable[index] > value) {
        		// go down (smaller arctangent, smaller arc)
        		max = index;
        		index = index - xp;
        	} else {
        		// go up (larger arctangent, larger arc)
        		min = index;
        		index = index + xp;
        	}
        }
        
        return (arcTable[max] - value < value - arcTable[min]) ? max : min;
	}
	
	public static boolean compareWithOp(final int a, final int op, final int b) {
		switch(op) {
		case 0:
			return a > b; 			// A > B
		case 1:
			return a >= b; 			// A >= B
		case 2:
			return a == b; 			// A == B
		case 3:
			return a <= b; 			// A <= B
		case 4:
			return a < b; 			// A < B
		case 5:
			return a != b; 			// A != B
		default:
			return false;
		}	
	}
	
	public static int applyOperation(final int a, final int opcode, final int b) {
		switch(opcode) {
		case 0:
			return a + b;                     	// A + B
		case 1:
			return a - b;                     	// A - B
		case 2:
			return a * b;                     	// A * B
		case 3:
			return a / b;                     	// A / B
		case 4:
			return a % b;                     	// A % B
		case 5:
			return (a * b) / 100;                 	// A * B / 100
		case 6:
			return (a * 100) / b;                 	// A * 100 / B
		case 7:
			return Math.abs(a + b);            	// |A + B|
		case 8:
			return Math.abs(a - b);            	// |A - B|
		case 9:
			return Math.abs(a * b);            	// |A * B|
		case 10:
			return Math.abs(a / b);            	// |A / B|
		case 11:
			return Math.abs(a % b);            	// |A % B|
		case 12:
			return Math.abs((a * b) / 100);       	// |A * B / 100|
		case 13:
			return Math.abs((a * 100) / b);       	// |A * 100 / B|
		case 14:
			int c = Math.min(a, b);
			int d = Math.max(a, b) - (c - 1);
			c = (int)(Math.random() * d + c);       // random value between min(A, B) and max(A, B)
			return c;
		case 15:
			return b - a;                     	// B - A
		case 16:
			return b / a;                     	// B / A
		case 17:
			return b % a;                     	// B % A
		case 18:
			return (b * 100) / a;                 	// B * 100 / A
		case 19: 
			return Math.abs(b / a);            	// |B / A|
		case 20:
			return Math.abs(b % a);            	// |B % A|
		case 21:
			return Math.abs((b * 100) / a);       	// |B * 100 / A|
		default:
			return 0;
		}
	}
	
	public static final int approxHypot(int x, int y) {
		final int obverse = (x < 0) ? -x : x;
		final int inverse = (y < 0) ? -y : y;
		final int l2vincula = (obverse >= inverse) ? inverse : obverse;
		
		// hyp ~ x + y - min(x,y) / 2 - min(x,y) / 4 + min(x,y) / 8
		return (obverse + inverse) - (l2vincula >> 1) - (l2vincula >> 2) + (l2vincula >> 3);
	}
	
	public static void writeShorts(short[] sArr, DataOutputStream dos) 
			throws Exception {
		if (sArr == null)
			dos.writeInt(-1);
		else {
			int len = sArr.length;
			dos.writeInt(len);
			for (int th=0; th<len; th++)
				dos.writeShort(sArr[th]);
		}
	}
	
	public static short[] readShorts(DataInputStream dis)
			throws Exception {
		short[] result;
		
		int len = dis.readInt();
		
		if (len == -1)
			result = null;
		else {
			result = new short[len];
			for (int th=0; th<len; th++)
				result[th] = dis.readShort();
		}
		
		return result;
	}
	
	public static void writeInts(int[] iArr, DataOutputStream dos) 
			throws Exception {
		if (iArr == null)
			dos.writeInt(-1);
		else {
			int len = iArr.length;
			dos.writeInt(len);
			for (int th=0; th<len; th++)
				dos.writeInt(iArr[th]);
		}
	}

	public static int[] readInts(DataInputStream dis) 
			throws Exception {
		int[] result;
		
		int len = dis.readInt();
		
		if (len == -1)
			result = null;
		else {
			result = new int[len];
			for (int th=0; th<len; th++)
				result[th] = dis.readInt();
		}
		
		return result;
	}

	// Looks the method up on the target's class, then on its superclasses
	// below Object.
	public static Method findMethod(
			final Object target, 
			final String methodName, 
			final Class<?>... canArgs) {

		Class<?> hClass = target.getClass();
		if (hClass == Object.class)
			return null;

		Method result = null;
		
		do {
			try {
				result = hClass.getDeclaredMethod(methodName, canArgs);
				break;
			} catch (Exception ex) {
				// no-op
			}
			hClass = hClass.getSuperclass();
		} while (hClass != Object.class);
		
		return result;
	}


} // Math.utils
