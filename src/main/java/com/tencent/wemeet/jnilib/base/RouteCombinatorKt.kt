package com.tencent.wemeet.jnilib.base

// Accepts what either function accepts and prefers the receiver when both do.
infix fun <P, R> GuardedFunction<in P, out R>.orElse(that: GuardedFunction<in P, out R>): GuardedFunction<P, R> =
    GuardedFunction({ this.test(it) || that.test(it) }) {
        if (this.test(it)) {
            this(it)
        } else {
            that(it)
        }
    }
