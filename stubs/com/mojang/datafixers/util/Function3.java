// Stand-in for DataFixerUpper's Function3 (not served): a function of 3 arguments.
package com.mojang.datafixers.util;

public interface Function3<A, B, C, R> {
    R apply(A a, B b, C c);
}
