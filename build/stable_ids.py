#!/usr/bin/env python3
"""Writes aapt2's --stable-ids file from the project's R.java files, so that every id they hold keeps its value.
usage: stable_ids.py PACKAGE OUT R.java..."""
import re, sys

pkg, out, files = sys.argv[1], sys.argv[2], sys.argv[3:]
ids = {}
for f in files:
    rtype = None
    for line in open(f, encoding="utf-8"):
        m = re.search(r"class (\w+)\s*\{", line)
        if m and m.group(1) != "R":
            rtype = m.group(1)
            continue
        m = re.search(r"static (?:final )?int (\w+) = (0x[0-9a-fA-F]+|\d+);", line)
        if m and rtype and rtype != "styleable":
            name = m.group(1).replace("_", ".") if rtype == "style" else m.group(1)
            key = f"{pkg}:{rtype}/{name}"
            value = int(m.group(2), 0)
            if ids.get(key, value) != value:
                sys.exit(f"{key}: {hex(ids[key])} and {hex(value)} in {f}")
            ids[key] = value
with open(out, "w") as o:
    for key, value in sorted(ids.items(), key=lambda kv: kv[1]):
        o.write(f"{key} = 0x{value:08x}\n")
