#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml: every resource defined under src/main/res that
src/main/java/com/bralazo/here/R.java names is pinned to the id R.java gives it.
Run after adding or removing a resource:  python3 tools/public_xml.py"""
import os, re, glob

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
RES = os.path.join(ROOT, 'src/main/res')
R_JAVA = os.path.join(ROOT, 'src/main/java/com/bralazo/here/R.java')
OUT = os.path.join(RES, 'values/public.xml')
IDS = os.path.join(RES, 'values/ids.xml')

ids, kind = {}, None
for line in open(R_JAVA, encoding='utf-8'):
    m = re.match(r'\s*public static final class (\w+)', line)
    if m:
        kind = m.group(1)
        continue
    m = re.match(r'\s*public static final int (\w+)=(0x[0-9a-f]+);', line)
    if m and kind != 'styleable':
        ids[(kind, m.group(1))] = m.group(2)

defined, value_ids = set(), set()
given = set()  # ids given by @+id (values files declare their own)
for d in sorted(os.listdir(RES)):
    kind = d.split('-')[0]
    for f in glob.glob(os.path.join(RES, d, '*')):
        name = os.path.basename(f).split('.')[0]
        text = open(f, encoding='utf-8', errors='replace').read() if f.endswith('.xml') else ''
        for n in re.findall(r'@\+id/(\w+)', text):
            defined.add(('id', n))
            given.add(n)
        if kind != 'values':
            defined.add((kind, name))
            continue
        if f in (OUT, IDS):
            continue
        for tag, n in re.findall(r'<(string|color|dimen|style|attr|plurals|integer|bool)\s[^>]*?name="([\w.]+)"', text):
            defined.add((tag, n))
        for n in re.findall(r'<item\s[^>]*?type="id"[^>]*?name="(\w+)"|<item\s[^>]*?name="(\w+)"[^>]*?type="id"', text):
            defined.add(('id', n[0] or n[1]))
            value_ids.add(n[0] or n[1])

layout_ids = sorted(n for n in given if ('id', n) in ids)
with open(IDS, 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by tools/public_xml.py: the ids that layouts give, so public.xml can pin them. -->\n<resources>\n')
    for n in layout_ids:
        out.write('    <item type="id" name="%s"/>\n' % n)
    out.write('</resources>\n')
rows = sorted((ids[(k, n.replace('.', '_'))], (k, n)) for k, n in defined if (k, n.replace('.', '_')) in ids)
with open(OUT, 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by tools/public_xml.py: ids as R.java gives them. -->\n<resources>\n')
    for value, (kind, name) in rows:
        out.write('    <public type="%s" name="%s" id="%s"/>\n' % (kind, name, value))
    out.write('</resources>\n')
print('public.xml: %d resources pinned' % len(rows))
