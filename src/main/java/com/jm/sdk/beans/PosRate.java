/*
 * Plain holder for one rate entry with three text fields, each read and written only through its
 * own getter and setter; no value is checked or converted.
 */
package com.jm.sdk.beans;

public class PosRate
{
  private String rateDesc;
  private String rateMaximun;
  private String rateNo;

  public String getRateDesc()
  {
    return this.rateDesc;
  }

  public String getRateMaximun()
  {
    return this.rateMaximun;
  }

  public String getRateNo()
  {
    return this.rateNo;
  }

  public void setRateDesc(String rateDesc)
  {
    this.rateDesc = rateDesc;
  }

  public void setRateMaximun(String rateMaximun)
  {
    this.rateMaximun = rateMaximun;
  }

  public void setRateNo(String rateNo)
  {
    this.rateNo = rateNo;
  }
}
