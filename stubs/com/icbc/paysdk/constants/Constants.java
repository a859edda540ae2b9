package com.icbc.paysdk.constants;

/** Stand-in for the ICBC pay SDK's hosts. */
public class Constants {

    public static String PAY_LIST_IP;
    public static String Start_B2C_IP;
}
