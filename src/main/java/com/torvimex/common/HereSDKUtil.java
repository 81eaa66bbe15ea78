/*
 * Builds and checks keys shaped as digits, "_", digits: createSecretKey puts a 4-digit random
 * prefix before the current millisecond time and appends a number computed from both, and
 * isCorrectSecretKey splits a key and recomputes that number, so both methods must keep the same
 * formula and the same prefix length.
 */
package com.torvimex.common;

public class HereSDKUtil {
	
	/**
	 * 字符串为空判断
	 * 
	 * @param _string 字符串
	 * @return
	 */
	public static boolean isEmpty(String _string) {
		if(_string == null || _string.trim().length() == 0) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * 生成指定长度的随机数
	 * 
	 * @param numlength 要生成的随机数长度
	 * @return
	 */
	public static String createRandomNum(int numlength) {
		StringBuilder sb = new StringBuilder();
		
		for (int i = 0; i < numlength; i++) {
			// Appends one digit from 0 to 9 per pass, so the result can start with 0; a length of
			// 0 or less gives "".
			sb.append((int)Math.round((Math.random() * 9)));
		}
		
		return sb.toString();
	}
	
	/**
	 * 生成4位随机数+毫秒数+“_”+校验码
	 * 
	 * @return
	 */
	public static String createSecretKey() {
		String randomNum = createRandomNum(4);
		long currentTime = System.currentTimeMillis();
		String sourceValue = randomNum + currentTime;
		// Integer.valueOf drops leading zeros: prefix "0012" at time 1000 gives 12*12 + 1000*3 -
		// 2014 = 1130, so the key is "00121000_1130".
		String secretValue = String.valueOf((Integer.valueOf(randomNum) * Integer.valueOf(randomNum) + currentTime * 3 - 2014));
		String sourceAndSecret = sourceValue + "_" + secretValue;
				
		return sourceAndSecret;
	}
	
	/**
	 * 传入的密钥是否正确
	 * @param sourceAndsecretKey	传入的密钥
	 * @return
	 */
	public static boolean isCorrectSecretKey(String sourceAndsecretKey) {
		boolean flag = false;
		
		if(isEmpty(sourceAndsecretKey)) {
			return flag;
		}
		
		try {
			String[] secretArr = sourceAndsecretKey.split("_");
			
			if(secretArr.length != 2) {
				return flag;
			}
			
			if(isEmpty(secretArr[0]) || isEmpty(secretArr[1])) {
				return flag;
			}
			
			// A first part shorter than 4 characters, or a part that is not numeric, throws here
			// or in the parsing below, and the catch turns that into false.
			String randomNum = secretArr[0].substring(0, 4);
			String currentTime = secretArr[0].substring(4);
			String secretKey = secretArr[1];
					
			String generateSecretKey = String.valueOf(Integer.valueOf(randomNum) * Integer.valueOf(randomNum) + Long.valueOf(currentTime) * 3 - 2014);
			
			if(generateSecretKey.equals(secretKey)) {
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return flag;
	}
	
	public static void main(String[] args) throws Exception {
		for (int i = 0; i < 100; i++) {
			System.out.println(createSecretKey());
		}
	}
}
