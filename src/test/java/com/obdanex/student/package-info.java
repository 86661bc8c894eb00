/** The stand-in server runs in the tests' JVM on the JDK's TLS, which Conscrypt would replace. */
@ConscryptMode(ConscryptMode.Mode.OFF)
package com.obdanex.student;

import org.robolectric.annotation.ConscryptMode;
