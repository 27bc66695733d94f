/*
 * Builds random passwords from up to four character classes, drawing both the class and the
 * character from a shared SecureRandom. Each loop pass picks a class at random; a disabled class
 * adds nothing, and a class already used is accepted only while the remaining length exceeds the
 * number of enabled classes not yet seen. That reserves slots, so when length is at least the
 * number of enabled classes, each enabled class appears at least once. Refused passes append
 * nothing and the loop simply tries again.
 */
package com.dorsatix.util;

import java.security.SecureRandom;
import java.util.Random;

public class PasswordGenerator
  {
    static String numberChars = "0123456789";
    static String lowerCaseChars = "abcdefghijklmnopqrstuvwxyz";
    static String upperCaseChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    static String specialChars = "`~!@#$%^&*()-_=+[{]}\\|;:'\",<.>/?";
    static Random randomCharPalette = new SecureRandom();

    public static String generatePassword(int length, boolean useSpecialChars)
      {
        // Numbers and both letter cases are always enabled here; only special characters are
        // optional.
        return generatePassword(length, true, true, true, useSpecialChars);
      }

    public static String generatePassword(int length, boolean useNumberChars,
                                          boolean useLowerCaseChars, boolean useUpperCaseChars,
                                          boolean useSpecialChars)
      {
        // number of enabled character types that have not appeared yet; room is kept for each of them
        int requiredCharTypes = 0;
        if (useNumberChars)
          requiredCharTypes++;
        if (useLowerCaseChars)
          requiredCharTypes++;
        if (useUpperCaseChars)
          requiredCharTypes++;
        if (useSpecialChars)
          requiredCharTypes++;

        boolean haveNumber = false, haveLowerCase = false, haveUpperCase = false;
        boolean haveSpecial = false;
        StringBuffer result = new StringBuffer();
        // The loop ends on length alone, so a length of zero or less returns an empty string.
        for (int i=0; result.length() < length; i++)
          {
            char c;
            // Each of the four classes has an equal chance per pass; value 3 goes to the default
            // branch.
            switch (randomCharPalette.nextInt(4))
              {
                case 0:
                  // Example: length 4 with all classes on, after 7a two classes are still missing
                  // and 4 - 2 - 2 = 0, so another digit is refused and only an upper-case or
                  // special character can be added.
                  if (useNumberChars && (!haveNumber || (length - result.length() - requiredCharTypes > 0)))
                    {
                      c = numberChars.charAt(randomCharPalette.nextInt(numberChars.length()));
                      if (!haveNumber)
                        {
                          // The first character of a class fills one of the reserved slots, so the
                          // reservation shrinks with it.
                          requiredCharTypes--;
                          haveNumber = true;
                        }
                      result.append(c);
                    }
                  break;
                case 1:
                  if (useLowerCaseChars && (!haveLowerCase || (length - result.length() - requiredCharTypes > 0)))
                    {
                      c = lowerCaseChars.charAt(randomCharPalette.nextInt(lowerCaseChars.length()));
                      if (!haveLowerCase)
                        {
                          requiredCharTypes--;
                          haveLowerCase = true;
                        }
                      result.append(c);
                    }
                  break;
                case 2:
                  if (useUpperCaseChars && (!haveUpperCase || (length - result.length() - requiredCharTypes > 0)))
                    {
                      c = upperCaseChars.charAt(randomCharPalette.nextInt(upperCaseChars.length()));
                      if (!haveUpperCase)
                        {
                          requiredCharTypes--;
                          haveUpperCase = true;
                        }
                      result.append(c);
                    }
                  break;
                default:
                  if (useSpecialChars && (!haveSpecial || (length - result.length() - requiredCharTypes > 0)))
                    {
                      c = specialChars.charAt(randomCharPalette.nextInt(specialChars.length()));
                      if (!haveSpecial)
                        {
                          requiredCharTypes--;
                          haveSpecial = true;
                        }
                      result.append(c);
                    }
              }
          }
        return result.toString();
      }
  }
