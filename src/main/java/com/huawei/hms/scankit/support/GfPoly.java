/*
 * Represents a polynomial over a ModulusField as an int array with the highest-degree coefficient
 * first. It implements evaluation, addition, subtraction, negation and multiplication by scalars,
 * monomials and other polynomials, leaving all coefficient arithmetic to the field. Every computed
 * result passes through the constructor, which removes leading zeros, so the first coefficient is
 * non-zero except in the zero polynomial {0}. Operations between two polynomials throw
 * IllegalArgumentException when their fields are not equal.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.XorStringDecoder;

final class GfPoly
{
  private final ModulusField field;
  /**
   * Index 0 holds the leading term and the last index holds the constant term.
   */
  private final int[] coefficients;
  
  GfPoly(ModulusField field, int[] coefficients)
  {
    // An empty array throws. A non-empty array without a leading zero is kept as given, not
    // copied, so the caller must not change it afterwards.
    if (coefficients.length != 0)
    {
      this.field = field;
      int length = coefficients.length;
      if ((length > 1) && (coefficients[0] == 0))
      {
        // strip leading zero coefficients
        int firstNonZero = 1;
        while ((firstNonZero < length) && (coefficients[firstNonZero] == 0)) {
          firstNonZero++;
        }
        // All zeros, such as {0, 0, 0}, collapse to {0}; otherwise {0, 0, 3, 1} becomes {3, 1} of
        // degree 1.
        if (firstNonZero == length)
        {
          this.coefficients = new int[] { 0 };
          return;
        }
        this.coefficients = new int[length - firstNonZero];
        System.arraycopy(coefficients, firstNonZero, this.coefficients, 0, this.coefficients.length);
        return;
      }
      this.coefficients = coefficients;
      return;
    }
    throw new IllegalArgumentException();
  }
  
  int getDegree()
  {
    return this.coefficients.length - 1;
  }
  
  /**
   * Uses Horner's rule from the leading coefficient down: for {3, 1} at point 2 the result is
   * add(multiply(2, 3), 1). Point 0 shortcuts to the constant term, and point 1 to the field sum
   * of all coefficients.
   */
  int evaluateAt(int point)
  {
    if (point == 0) {
      return getCoefficient(0);
    }
    if (point == 1)
    {
      // at 1 the value is the sum of all coefficients
      int sum = 0;
      for (int coefficient : this.coefficients) {
        sum = this.field.add(sum, coefficient);
      }
      return sum;
    }
    int result = this.coefficients[0];
    int length = this.coefficients.length;
    for (int i = 1; i < length; i++) {
      result = this.field.add(this.field.multiply(point, result), this.coefficients[i]);
    }
    return result;
  }
  
  /**
   * Multiplies by coefficient times x^degree. The scaled terms fill the front of a longer array
   * and the trailing degree slots stay zero, so {3, 1} with degree 2 gives {3c, c, 0, 0}. A
   * negative degree throws.
   */
  GfPoly multiplyByMonomial(int degree, int coefficient)
  {
    if (degree >= 0)
    {
      if (coefficient == 0) {
        return this.field.getZero();
      }
      int length = this.coefficients.length;
      int[] product = new int[degree + length];
      for (int i = 0; i < length; i++) {
        product[i] = this.field.multiply(this.coefficients[i], coefficient);
      }
      return new GfPoly(this.field, product);
    }
    throw new IllegalArgumentException();
  }
  
  GfPoly add(GfPoly other)
  {
    if (this.field.equals(other.field))
    {
      // A zero operand returns the other instance itself rather than a new polynomial.
      if (isZero()) {
        return other;
      }
      if (other.isZero()) {
        return this;
      }
      int[] larger = this.coefficients;
      int[] smaller = other.coefficients;
      if (larger.length <= smaller.length)
      {
        int[] swap = larger;
        larger = smaller;
        smaller = swap;
      }
      int[] sum = new int[larger.length];
      // The longer array's first lengthDiff high-order terms have no partner and are copied; the
      // rest are aligned by degree. Lengths 4 and 2 give lengthDiff 2, so sum[2] pairs smaller[0]
      // with larger[2].
      int lengthDiff = larger.length - smaller.length;
      System.arraycopy(larger, 0, sum, 0, lengthDiff);
      for (int i = lengthDiff; i < larger.length; i++) {
        sum[i] = this.field.add(smaller[(i - lengthDiff)], larger[i]);
      }
      // The constructor strips any leading terms that cancelled to zero.
      return new GfPoly(this.field, sum);
    }
    throw new IllegalArgumentException(XorStringDecoder.decode("").intern());
  }
  
  /**
   * Degree counts from the constant term, so degree 0 reads the last element. A degree below 0 or
   * above getDegree() throws ArrayIndexOutOfBoundsException.
   */
  int getCoefficient(int degree)
  {
    int[] coefficients = this.coefficients;
    return coefficients[(coefficients.length - 1 - degree)];
  }
  
  GfPoly multiply(GfPoly other)
  {
    if (this.field.equals(other.field))
    {
      if ((!isZero()) && (!other.isZero()))
      {
        int[] ownCoefficients = this.coefficients;
        int ownLength = ownCoefficients.length;
        int[] otherCoefficients = other.coefficients;
        int otherLength = otherCoefficients.length;
        // Each product of term i and term j accumulates at index i + j, which lines up degrees
        // because both arrays count down from their leading term. Lengths 3 and 2 give 4 slots.
        int[] product = new int[ownLength + otherLength - 1];
        for (int i = 0; i < ownLength; i++)
        {
          int ownCoefficient = ownCoefficients[i];
          for (int j = 0; j < otherLength; j++)
          {
            int index = i + j;
            product[index] = this.field.add(product[index], this.field.multiply(ownCoefficient, otherCoefficients[j]));
          }
        }
        return new GfPoly(this.field, product);
      }
      return this.field.getZero();
    }
    throw new IllegalArgumentException(XorStringDecoder.decode("").intern());
  }
  
  /**
   * Checking only the first coefficient is enough, because the constructor leaves a leading zero
   * only in {0}.
   */
  boolean isZero()
  {
    return this.coefficients[0] == 0;
  }
  
  GfPoly negative()
  {
    int length = this.coefficients.length;
    int[] negated = new int[length];
    for (int i = 0; i < length; i++) {
      // Each coefficient becomes the field's 0 minus that coefficient.
      negated[i] = this.field.subtract(0, this.coefficients[i]);
    }
    return new GfPoly(this.field, negated);
  }
  
  GfPoly multiply(int scalar)
  {
    if (scalar == 0) {
      return this.field.getZero();
    }
    // A scalar of 1 returns this instance unchanged.
    if (scalar == 1) {
      return this;
    }
    int length = this.coefficients.length;
    int[] product = new int[length];
    for (int i = 0; i < length; i++) {
      product[i] = this.field.multiply(this.coefficients[i], scalar);
    }
    return new GfPoly(this.field, product);
  }
  
  GfPoly subtract(GfPoly other)
  {
    if (this.field.equals(other.field))
    {
      if (other.isZero()) {
        return this;
      }
      return add(other.negative());
    }
    throw new IllegalArgumentException(XorStringDecoder.decode("").intern());
  }
  
  @Override
  public String toString()
  {
    // Reserves about eight characters per degree. Terms with a zero coefficient are skipped.
    StringBuilder builder = new StringBuilder(getDegree() * 8);
    for (int degree = getDegree(); degree >= 0; degree--)
    {
      int coefficient = getCoefficient(degree);
      if (coefficient != 0)
      {
        // A negative coefficient gets one decoded separator and is printed as its absolute value.
        // A positive coefficient after the first printed term gets another separator.
        if (coefficient < 0)
        {
          builder.append(XorStringDecoder.decode("").intern());
          coefficient = -coefficient;
        }
        else if (builder.length() > 0)
        {
          builder.append(XorStringDecoder.decode("").intern());
        }
        // A coefficient of 1 is omitted except on the constant term, so 1·x prints as x.
        if ((degree == 0) || (coefficient != 1)) {
          builder.append(coefficient);
        }
        if (degree != 0)
        {
          if (degree == 1)
          {
            builder.append('x');
          }
          else
          {
            builder.append(XorStringDecoder.decode("").intern());
            builder.append(degree);
          }
        }
      }
    }
    return builder.toString();
  }
}
