#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: every resource that src/main/res defines and that one of the
first commit's four R classes names is pinned to that class's value. Run after adding resources."""
import glob, os, re, xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
R_FILES = ['com/taldario/fw/R.java', 'com/taldario/locker/R.java', 'org/galvalor/ship/R.java',
           'org/welberia/back/surprise/module/R.java']
RES = os.path.join(ROOT, 'src/main/res')
OUT = os.path.join(RES, 'values/public.xml')

pinned = {}
for f in R_FILES:
    cur = None
    for line in open(os.path.join(ROOT, 'src/main/java', f)):
        m = re.search(r'static final class (\w+)', line)
        if m:
            cur = m.group(1)
        m = re.search(r'public static final int (\w+) = (-?\d+);', line)
        if m and cur != 'styleable':
            pinned[(cur, m.group(1))] = int(m.group(2))

VALUE_TYPES = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style', 'attr': 'attr',
               'array': 'array', 'string-array': 'array', 'integer-array': 'array', 'integer': 'integer',
               'bool': 'bool', 'plurals': 'plurals', 'drawable': 'drawable', 'fraction': 'fraction'}
defined = set()
for d in glob.glob(os.path.join(RES, '*')):
    rtype = os.path.basename(d).split('-')[0]
    for f in glob.glob(os.path.join(d, '*')):
        name = os.path.basename(f)
        if rtype == 'values':
            if name == 'public.xml':
                continue
            for el in ET.parse(f).getroot().iter():
                n = el.get('name')
                if el.tag == 'item' and el.get('type'):
                    defined.add((el.get('type'), n))
                elif el.tag in VALUE_TYPES and n and not n.startswith('android:'):
                    defined.add((VALUE_TYPES[el.tag], n))
        else:
            defined.add((rtype, name.split('.')[0]))
            if f.endswith('.xml'):
                for n in re.findall(r'@\+id/(\w+)', open(f, encoding='utf-8').read()):
                    defined.add(('id', n))

lines = ['<?xml version="1.0" encoding="utf-8"?>',
         '<!-- Made by scripts/pin-ids.py: values of the first commit\'s R classes for what src/main/res defines. -->',
         '<resources>']
for (t, n) in sorted(defined):
    if (t, n) in pinned:
        lines.append('    <public type="%s" name="%s" id="0x%08x"/>' % (t, n, pinned[(t, n)] & 0xffffffff))
lines.append('</resources>')
open(OUT, 'w').write('\n'.join(lines) + '\n')
print('pinned %d of %d defined resources' % (len(lines) - 4, len(defined)))
