#!/usr/bin/env python3
"""Rewrites the support-library class references that some AARs still carry to their AndroidX
names, the step Gradle's Jetifier does, so that kotlinc and the runtime find those classes.

usage: jetify.py <classes dir>
Only class files whose constant pool names one of the classes below are rewritten; the rest of
each file is copied byte for byte.
"""
import os
import re
import struct
import sys

MAPPING = [
    (r'android/support/annotation/', 'androidx/annotation/'),
    (r'android/support/v4/view/(NestedScrollingChildHelper|NestedScrollingParentHelper|NestedScrollingParent2?|'
     r'NestedScrollingChild2?|ViewCompat|ScrollingView)\b', r'androidx/core/view/\1'),
    (r'android/support/v4/view/ViewPager\b', 'androidx/viewpager/widget/ViewPager'),
    (r'android/support/v4/widget/NestedScrollView\b', 'androidx/core/widget/NestedScrollView'),
    (r'android/support/v4/content/ContextCompat\b', 'androidx/core/content/ContextCompat'),
    (r'android/support/v7/widget/RecyclerView\b', 'androidx/recyclerview/widget/RecyclerView'),
    (r'android/support/design/widget/AppBarLayout\b', 'com/google/android/material/appbar/AppBarLayout'),
    (r'android/support/design/widget/CoordinatorLayout\b', 'androidx/coordinatorlayout/widget/CoordinatorLayout'),
]
PATTERNS = [(re.compile(p), r) for p, r in MAPPING]
SIZES = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}


def rewrite(data):
    out = bytearray(data[:10])
    count = struct.unpack('>H', data[8:10])[0]
    pos, index, changed = 10, 1, False
    while index < count:
        tag = data[pos]
        if tag == 1:
            length = struct.unpack('>H', data[pos + 1:pos + 3])[0]
            text = data[pos + 3:pos + 3 + length].decode('latin-1')
            new = text
            for pattern, repl in PATTERNS:
                new = pattern.sub(repl, new)
            if new != text:
                changed = True
            raw = new.encode('latin-1')
            out += bytes([1]) + struct.pack('>H', len(raw)) + raw
            pos += 3 + length
            index += 1
        else:
            size = SIZES[tag]
            out += data[pos:pos + 1 + size]
            pos += 1 + size
            index += 2 if tag in (5, 6) else 1
    out += data[pos:]
    return bytes(out) if changed else None


def main(root):
    n = 0
    for dirpath, _, files in os.walk(root):
        for name in files:
            if not name.endswith('.class'):
                continue
            path = os.path.join(dirpath, name)
            with open(path, 'rb') as f:
                data = f.read()
            if b'android/support/' not in data:
                continue
            new = rewrite(data)
            if new is not None:
                with open(path, 'wb') as f:
                    f.write(new)
                n += 1
    print('jetify: %d class files rewritten in %s' % (n, root))


if __name__ == '__main__':
    main(sys.argv[1])
