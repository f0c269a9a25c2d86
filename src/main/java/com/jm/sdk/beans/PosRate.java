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

  public void setRateDesc(String paramString)
  {
    this.rateDesc = paramString;
  }

  public void setRateMaximun(String paramString)
  {
    this.rateMaximun = paramString;
  }

  public void setRateNo(String paramString)
  {
    this.rateNo = paramString;
  }
}
