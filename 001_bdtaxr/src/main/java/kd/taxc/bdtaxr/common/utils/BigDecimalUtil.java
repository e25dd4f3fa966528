/*
 * Null-tolerant BigDecimal arithmetic for loosely typed values such as entity fields and user
 * text. Every operation first passes its operands through toBigDecimal, which turns null and
 * unparseable input into zero. The arithmetic methods differ mainly in when they return null
 * instead: subtract, add and divide do so only when both operands are null, divide also does so on
 * a zero divisor, and multiply does so when either operand is null. Where a scale is applied,
 * rounding is half-up (mode 4), except in the three-argument multiplyObject, which rounds
 * half-even.
 */
package kd.taxc.bdtaxr.common.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;

public class BigDecimalUtil {


	public static BigDecimal setScale(Object dec) {
		return setScale(dec, 2);
	}

	/**
	 * Null or unparseable input yields plain ZERO with scale 0, not the requested scale. Mode 4 is
	 * ROUND_HALF_UP, so 2.345 at scale 2 becomes 2.35.
	 */
	public static BigDecimal setScale(Object dec, int scale) {
		BigDecimal bigDecimal = toBigDecimal(dec);
		if (bigDecimal == null) {
			return BigDecimal.ZERO;
		}
		return bigDecimal.setScale(scale, 4);
	}



	/**
	 * A single null side counts as zero, so subtractObject(null, 5) gives -5.
	 */
	public static BigDecimal subtractObject(Object dec1, Object dec2) {
		if (dec1 == null && dec2 == null) {
			return null;
		}
		return toBigDecimal(dec1).subtract(toBigDecimal(dec2));
	}


	public static BigDecimal subtractObject(Object dec1, Object dec2, int scale) {
		if (dec1 == null && dec2 == null) {
			return null;
		}
		return toBigDecimal(dec1).subtract(toBigDecimal(dec2)).setScale(scale, 4);
	}


	public static BigDecimal divideObject(Object dec1, Object dec2, int scale) {
		return divideObject(dec1, dec2, scale, 4);
	}

	/**
	 * A divisor that is null, zero or unparseable returns null rather than throwing. For example,
	 * divideObject(10, 3, 2) gives 3.33.
	 */
	public static BigDecimal divideObject(Object dec1, Object dec2, int scale, int roundingMode) {
		if (dec1 == null && dec2 == null) {
			return null;
		}
		if(toBigDecimal(dec2).signum()==0){
			return null;
		}
		return toBigDecimal(dec1).divide(toBigDecimal(dec2), scale,roundingMode);
	}


	/**
	 * Null or unparseable arguments add zero, and a call with no arguments gives ZERO.
	 */
	public static BigDecimal addObjects(Object... objects) {
		BigDecimal total = BigDecimal.ZERO;
		for (Object object : objects) {
			total = toBigDecimal(object).add(total);
		}
		return total;

	}


	/**
	 * Rounds half-even, unlike the half-up default elsewhere in this class, so 0.125 at scale 2
	 * becomes 0.12.
	 */
	public static BigDecimal multiplyObject(Object dec1, Object dec2, int scale) {
		if (dec1 == null || dec2 == null) {
			return null;
		}
		BigDecimal obj = toBigDecimal(dec1).multiply(toBigDecimal(dec2));
		return obj.setScale(scale, BigDecimal.ROUND_HALF_EVEN);
	}

	public static BigDecimal multiplyObject(Object dec1, Object dec2, int scale,int RoundingMode) {
		if (dec1 == null || dec2 == null) {
			return null;
		}
		BigDecimal obj = toBigDecimal(dec1).multiply(toBigDecimal(dec2));
		return obj.setScale(scale, RoundingMode);
	}


	public static BigDecimal addObject(Object dec1, Object dec2) {
		if (dec1 == null && dec2 == null) {
			return null;
		}
		return toBigDecimal(dec1).add(toBigDecimal(dec2));
	}

	/**
	 * Each value is rounded to two places half-up before summing, so 1.005 + 1.005 gives 2.02, not
	 * 2.01. Nulls are skipped.
	 */
	public static BigDecimal addWithHalfUp(BigDecimal... values) {
		BigDecimal result = BigDecimal.ZERO;
		for (BigDecimal value : values) {
			if (value != null) {
				result = result.add(value.setScale(2, BigDecimal.ROUND_HALF_UP));
			}
		}
		return result;
	}

	/**
	 * Conversion order matters: exact numeric types come first, then percent strings, then
	 * scientific notation, then the plain decimal pattern. Anything else becomes zero.
	 */
	public static BigDecimal toBigDecimal(Object obj) {
		if (obj == null) {
			return BigDecimal.ZERO;
		}


		if (obj instanceof BigDecimal) {
			return (BigDecimal) obj;
		}
		
		if (obj instanceof Integer) {
			// Going through the string keeps the value exact at scale 0.
			return new BigDecimal(((Integer) obj).toString());
		}
		
		if (obj instanceof Long) {
			return new BigDecimal(((Long) obj).toString());
		}

		if (obj instanceof Double && (!Double.isInfinite((Double) obj))) {
			// valueOf uses the double's shortest string form, so 0.1 becomes 0.1 rather than its
			// full binary expansion.
			return BigDecimal.valueOf((Double) obj);
		}

		if (obj.toString() == null) {
			return BigDecimal.ZERO;
		}
		// A numeric string ending in % is divided by 100, so "12.5%" gives 0.125. A non-numeric
		// percent string falls through and ends as zero.
		if (obj instanceof String) {
			String str=obj.toString().trim();
			if(StringUtil.isNotEmpty(str) && str.endsWith("%")) {
				String substring= str.substring(0, str.length() - 1) ;

				String regExp="^[+-]?\\d+[\\.\\d]?\\d*+$";
				if(substring.matches(regExp)) {
					return new BigDecimal(substring).divide(new BigDecimal("100"));
				}
			}
		}

		//去除中文字符空格
		String str = StringUtil.trimContainsChineseSpace(obj.toString());
		// Any e or E sends the text to the BigDecimal parser, so "1E3" gives 1000, while a word
		// that merely contains an e gives zero.
		if(str.toLowerCase().contains("e")) {
			try {
				return new BigDecimal(str);
			}catch(NumberFormatException e) {
				return BigDecimal.ZERO;
			}
		}
		//[+-]?\d+ 整数部分是必须的 [\\.\\d]? 及 \\d* 为可选的小数部分 不匹配则不转化
		String regExp="^[+-]?\\d+[\\.\\d]?\\d*+$";
		// An integer part is required, so "12.50" converts but ".5" and "1,000" become zero.
		if(str.matches(regExp)) {
			return new BigDecimal(str);
		}
		return BigDecimal.ZERO;
	}


	/**
	 * On a tie, the converted second argument is returned.
	 */
	public static BigDecimal max(Object object1, Object object2) {

		return toBigDecimal(object1).compareTo(toBigDecimal(object2)) > 0 ? toBigDecimal(object1)
				: toBigDecimal(object2);
	}

	/**
	 * On a tie, the converted first argument is returned.
	 */
	public static BigDecimal min(Object object1, Object object2) {

		return toBigDecimal(object1).compareTo(toBigDecimal(object2)) > 0 ? toBigDecimal(object2)
				: toBigDecimal(object1);
	}

	/**
	 * Uses the default locale's grouping and fraction rules, so null gives "0" and 1234.5 gives
	 * "1,234.5" in an English locale.
	 */
	public static final String thousandth(Object num) {
		return DecimalFormat.getNumberInstance().format(toBigDecimal(num));
	}

	/**
	 * num goes straight to DecimalFormat without toBigDecimal, so it must already be a Number.
	 */
	public static String format(Object num, String pattern) {
		DecimalFormat format=new DecimalFormat(pattern, DecimalFormatSymbols.getInstance());
		return format.format(num);
	}

	/**
	 * A null or empty list gives 0.00. Null amounts add zero, and the total is rounded to two
	 * places half-up.
	 */
	public static BigDecimal sumDynamicObjectAmount(List<DynamicObject> objects,String amountKey){
		BigDecimal amount = BigDecimal.ZERO;
		if(EmptyCheckUtils.isNotEmpty(objects)){
			for(DynamicObject object:objects){
				amount = BigDecimalUtil.addObject(amount,object.getBigDecimal(amountKey));
			}
		}
		return BigDecimalUtil.setScale(amount,2);
	}
}
