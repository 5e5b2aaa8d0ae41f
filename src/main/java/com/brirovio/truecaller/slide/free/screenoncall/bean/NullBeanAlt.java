/*
 * Another empty class without fields or methods, holding no data.
 */
package com.brirovio.truecaller.slide.free.screenoncall.bean;

public class NullBeanAlt {
}
