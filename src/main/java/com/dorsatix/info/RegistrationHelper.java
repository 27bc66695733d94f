/*
 * Stores registration details in a file and checks license keys. createRegistrationFile serializes
 * a RegistrationInfo and writes it through a Blowfish stream keyed with the user.home system
 * property, and the two readers decrypt with that same property. isRegistrationInfoValid rebuilds
 * a key from name and email through generateKey, whose four sequence methods each feed the next.
 * It then compares that key with the stored one and checks the date digits embedded in the stored
 * key. All methods are static and share only the constant arrays.
 */
package com.dorsatix.info;

import BlowfishJ.BlowfishInputStream;
import BlowfishJ.BlowfishOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;

public class RegistrationHelper {
	/**
	 * Single-element constants that are mixed into the four sequence computations, so changing one
	 * changes every generated key.
	 */
	protected static final int[] sequence1Num = new int[]{1045};
	protected static final int[] sequence2Num = new int[]{243};
	protected static final int[] sequence3Num = new int[]{81};
	protected static final int[] sequence4Num = new int[]{391};

	/**
	 * Serializes to memory first, then encrypts byte by byte. Any exception is caught and ignored,
	 * so callers get no sign of failure; a file with no parent path throws inside the try and is
	 * ignored too.
	 */
	public static void createRegistrationFile(File file, RegistrationInfo regInfo) {
		try {
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(regInfo);
			FileOutputStream fos = new FileOutputStream(file);

			// encrypt data
			BlowfishOutputStream encoutStream = 
					new BlowfishOutputStream(System.getProperty("user.home"), fos);
			// write data
			byte[] data = baos.toByteArray();
			for (int i = 0; i < data.length; i++) {
				encoutStream.write(data[i]);
			}		
			encoutStream.close();
			fos.close();
		} catch (Exception ex) {
			
		}
	}
	/**
	 * Returns null when the file is missing or when any step of decrypting or deserializing
	 * throws.
	 */
	public static RegistrationInfo getRegistrationInfo(File file) {
		if(!file.exists()) {
			return null;
		}
		RegistrationInfo regInfo = null;
		try {
			FileInputStream fis = new FileInputStream(file);
			
			// do decryption
			BlowfishInputStream encinStream = 
					new BlowfishInputStream(System.getProperty("user.home"), fis);
			// read data
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int c = 0;
			// read returns -1 at end of stream; every other value is one decrypted byte.
			while((c = encinStream.read()) > -1) {
				baos.write(c);
			}
			baos.close();
			encinStream.close();			
			fis.close();

			ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
			ObjectInputStream ois = new ObjectInputStream(bais);
			regInfo = (RegistrationInfo)ois.readObject();
			ois.close();
			bais.close();

		} catch(Exception ex) {
			
		}
		return regInfo;			
	}
	/**
	 * Follows the same read path as getRegistrationInfo and reports only whether it completes. The
	 * decoded object is discarded, and its name, email and key are not examined.
	 */
	public static boolean isRegistrationFileValid(File file) {
		if(!file.exists()) {
			return false;
		}
		try {
			FileInputStream fis = new FileInputStream(file);
			
			// do decryption
			BlowfishInputStream encinStream = 
					new BlowfishInputStream(System.getProperty("user.home"), fis);
			// read data
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int c = 0;
			while((c = encinStream.read()) > -1) {
				baos.write(c);
			}
			baos.close();
			encinStream.close();			
			fis.close();

			ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
			ObjectInputStream ois = new ObjectInputStream(bais);
			RegistrationInfo regInfo = (RegistrationInfo)ois.readObject();
			ois.close();
			bais.close();
		} catch(Exception ex) {
			return false;
		}
		return true;
	}
	/**
	 * The supplied key must match the key generated from name and email at every position except
	 * 22, 27, 14, 19 and 9, which carry the license date. Position 22 holds the year's last digit,
	 * 27 and 14 the month, and 19 and 9 the day. Those characters are copied into tmpKey before
	 * the comparison, so they never cause a mismatch.
	 */
	public static boolean isRegistrationInfoValid(RegistrationInfo info) {
		try {
			char[] tmpKey = generateKey(info.name, info.email).toCharArray();
			//get year:
			String year = "";
			// The year is a single digit that is later prefixed with 200, so a 5 here means 2005.
			char x = tmpKey[22] = info.key.charAt(22);
			year += x;
			
			char[] _month = new char[2];
			_month[0] = tmpKey[27] = info.key.charAt(27);
			_month[1] = tmpKey[14] = info.key.charAt(14);
			String month = "";
			// A leading zero is dropped, so the characters 0 and 7 give month 7.
			if(_month[0] == '0'){
				month = new String(_month, 1, 1);
			} else {
				month = new String(_month, 0, 2);
			}
			
			char[] _day = new char[2];
			_day[0] = tmpKey[19] = info.key.charAt(19);
			_day[1] = tmpKey[9] = info.key.charAt(9);
			String day = "";
			if(_day[0] == '0'){
				day = new String(_day, 1, 1);
			} else {
				day = new String(_day, 0, 2);
			}
			
			if(!new String(tmpKey).equals(info.key)){
				return false;
			} else {
				Calendar licenseDate = Calendar.getInstance();
				licenseDate.clear();
				try {
					// The month is 1-based in the key and 0-based in Calendar, hence the minus
					// one. A non-digit date character returns false here.
					licenseDate.set(Integer.parseInt("200" + year), Integer.parseInt(month) - 1, Integer.parseInt(day));	
				} catch (NumberFormatException ex) {
					return false;
				}
				Calendar calRandomTime = (Calendar)licenseDate.clone();
				// The range includes both ends, so a license dated the 1st is accepted from the
				// 1st through the 15th.
				calRandomTime.add(Calendar.DATE, 14);
				Calendar calCurrentTime = Calendar.getInstance();
				// Copies today's year, month and day into a cleared calendar, so the time of day
				// does not affect the range test.
				Calendar tmpCal = (Calendar)calCurrentTime.clone();
				calCurrentTime.clear();
				calCurrentTime.set(tmpCal.get(Calendar.YEAR), tmpCal.get(Calendar.MONTH), tmpCal.get(Calendar.DATE));
				//Valid only from the license date up to 14 days after it.
				if(!calCurrentTime.before(licenseDate) 
						&& !calCurrentTime.after(calRandomTime)){
					return true;
				} else {
					return false;
				}
			}
		} catch (Exception ex) {
			
		}
		// Reached when any step throws, for example on a null field, a name shorter than eight
		// characters, a key shorter than 28, or an email that generateKey cannot split.
		return false;
	}
	/**
	 * Builds a 29-character key by writing the decimal digits of seq1 to seq4 over a fixed
	 * pattern, starting at positions 6, 12, 18 and 24. The digits have no leading zeros, so a
	 * value below 10000 overwrites fewer places and the remaining pattern characters stay.
	 */
	protected static String generateKey(String name, String email){
		name.length();
		int len2 = email.length();
		char[] tmpKey = new char[29];
		// split email into two parts: user and domain
		int pos1 = email.indexOf('@');
		int pos2 = email.indexOf('.', pos1);
		String user = email.substring(0, pos1);
		String domain = email.substring(pos1 + 1, pos2) 
				+ email.substring(pos2 + 1, len2);
		tmpKey[0]='X';
		tmpKey[1]='H';
		tmpKey[2]='I';
		tmpKey[3]='N';
		tmpKey[4]='F';
		tmpKey[5]='-';
		tmpKey[6]='2';
		tmpKey[7]='0';
		tmpKey[8]='7';
		tmpKey[9]='9';
		tmpKey[10]='1';
		tmpKey[11]='-';
		tmpKey[12]='4';
		tmpKey[13]='8';
		tmpKey[14]='3';
		tmpKey[15]='3';
		tmpKey[16]='6';
		tmpKey[17]='-';
		tmpKey[18]='8';
		tmpKey[19]='2';
		tmpKey[20]='6';
		tmpKey[21]='5';
		tmpKey[22]='1';
		tmpKey[23]='-';
		tmpKey[24]='5';
		tmpKey[25]='9';
		tmpKey[26]='2';
		tmpKey[27]='1';
		tmpKey[28]='7';
		//end of static keygen-pattern
		
		//get first seq number
		int seq1 = generateSequence1(tmpKey, name);
		//get second seq number
		int seq2 = generateSequence2(tmpKey, user, domain, seq1);
		//get third seq number
		int seq3 = generateSequence3(tmpKey, name, seq1, seq2);
		//get fourth seq number
		int seq4 = generateSequence4(seq1, seq2, seq3);
		
		String strseq1 = String.valueOf(seq1);
		String strseq2 = String.valueOf(seq2);
		String strseq3 = String.valueOf(seq3);
		String strseq4 = String.valueOf(seq4);
		int k = 6;
		for(int i = 0; i < strseq1.length(); ++i) {
			tmpKey[k++] = strseq1.charAt(i);
		}
		k = 12;
		for(int i = 0; i < strseq2.length(); ++i) {
			tmpKey[k++] = strseq2.charAt(i);
		}
		k = 18;
		for(int i = 0; i < strseq3.length(); ++i) {
			tmpKey[k++] = strseq3.charAt(i);
		}
		k = 24;
		for(int i = 0; i < strseq4.length(); ++i) {
			tmpKey[k++] = strseq4.charAt(i);
		}
		return new String(tmpKey);
	}
	/**
	 * Works on a copy, so the caller's pattern is untouched, and it needs a name of at least 7
	 * characters. For the name abcdefgh: 99+98+103 = 300; times 100 gives 30000; doubled plus 1045
	 * gives 61045; times 102 gives 6226590; plus 12, mod 100000, gives 26602; plus 25674 gives
	 * 52276.
	 */
	protected static int generateSequence1(char[] origKey, String name) {
		char[] key = new char[29];
		System.arraycopy(origKey, 0, key, 0, 29);
		
		key[6] = name.charAt(2);
		key[7] = name.charAt(1);
		key[8] = name.charAt(6);
		key[9] = name.charAt(3);
		key[10] = name.charAt(5);
		
		int ti11 = key[6] + key[7] + key[8];
		int ti12 = ti11 * key[9];
		int ti13 = ti12 * 2 + sequence1Num[0];
		int ti14 = ti13 * key[10];
		int ti15 = ti14 + 12;
		int ti16 = ti15 % 100000;
		int ti17 = ti16 + 25674;
		return  ti17 % 100000;
	}
	/**
	 * user and domain each need at least two characters, since both charAt(1) and length - 2 are
	 * used. The division by 2 is integer division and drops an odd remainder.
	 */
	protected static int generateSequence2(char[] origKey, String user, String domain, int seq){
		char[] key = new char[29];
		System.arraycopy(origKey, 0, key, 0, 29);
		
		key[12] = user.charAt(user.length() - 1);
		key[13] = domain.charAt(1);
		key[14] = user.charAt(0);
		key[15] = domain.charAt(domain.length() - 2);
		key[16] = user.charAt(1);
		
		int ti21 = (key[12] + key[13] + key[14]);
		int ti22 = ti21 * key[15];
		int ti23 = ti22 + sequence2Num[0];
		int ti24 = ti23 * key[16];
		int ti25 = ti24 / 2;
		int ti26 = seq + ti25;
		int ti27 = ti26 + 45;
		int ti28 = ti27 % 100000;
		int ti29 = ti28 + 32451;
		return ti29 % 100000;
	}
	/**
	 * Needs a name of at least 8 characters because of charAt(7). Adding seq1 and seq2 makes this
	 * value depend on the email as well.
	 */
	protected static int generateSequence3(char[] origKey, String name, int seq1, int seq2){
		char[] key = new char[29];
		System.arraycopy(origKey, 0, key, 0, 29);
		
		key[18] = name.charAt(7);
		key[19] = name.charAt(2);
		key[20] = name.charAt(0);
		key[21] = name.charAt(6);
		key[22] = name.charAt(4);
		
		int ti31 = key[18] + key[19] + key[20];
		int ti32 = ti31 * key[21];
		int ti33 = ti32 + sequence3Num[0];
		int ti34 = ti33 * key[22];
		int ti35 = ti34 - 1;
		int ti36 = seq1 + seq2;
		int ti37 = ti36 + ti35;
		int ti38 = ti37 + 543;
		int ti39 = ti38 % 100000;
		int ti40 = ti39 + 49257;
		return ti40 % 100000;
	}
	/**
	 * Uses no key characters. For example, seq1 52276, seq2 10 and seq3 7 give 104552 + 6 + 398 =
	 * 104956, which mod 100000 is 4956, only four digits.
	 */
	protected static int generateSequence4(int seq1, int seq2, int seq3) {
		int ti41 = seq1 * 2;
		int ti42 = seq2 - 4;
		int ti43 = ti41 + ti42;
		int ti44 = seq3 + sequence4Num[0];
		int ti45 = ti43 + ti44;
		return ti45 % 100000;
	}
}
