#!/usr/bin/env python3
"""Which data binding layouts of DataBinderMapperImpl still have no file in src/main/res/layout.

usage: python3 app/tools/databinding/layouts-todo.py [--placeholders [--all]]
  Prints, for each layout that the mapper names and src/main/res/layout lacks (or has only as a
  placeholder), the source files that use it (its XxxBinding class or R.layout.<name>).  The
  mapper compiles only when every one of them exists.  --placeholders writes, for each missing
  layout that NO source file uses, the smallest data binding layout (a <layout> with an empty
  FrameLayout root); with --all for the used ones too (their users then compile only once the
  layout is written out with the views and variables they use).
"""
import os
import re
import sys

ROOT = os.path.abspath(os.path.join(os.path.dirname(__file__), '..', '..', '..'))
SRC = os.path.join(ROOT, 'src', 'main', 'java')
LAYOUT = os.path.join(ROOT, 'src', 'main', 'res', 'layout')
MAPPER = os.path.join(SRC, 'com', 'garlero', 'riseliving', 'DataBinderMapperImpl.java')
PLACEHOLDER = '''<?xml version="1.0" encoding="utf-8"?>
<!-- Placeholder: DataBinderMapperImpl names this layout; write it out when a screen that uses it comes in. -->
<layout xmlns:android="http://schemas.android.com/apk/res/android">

    <FrameLayout
        android:layout_width="match_parent"
        android:layout_height="match_parent" />
</layout>
'''


def camel(name):
    return ''.join(p[:1].upper() + p[1:] for p in name.split('_'))


def main():
    names = sorted(set(re.findall(r'"layout/([a-z0-9_]+)_0"', open(MAPPER).read())))
    sources = {}
    for d, _, fs in os.walk(SRC):
        for f in fs:
            if f.endswith(('.kt', '.java')) and not f.startswith('DataBinderMapperImpl'):
                p = os.path.join(d, f)
                sources[os.path.relpath(p, SRC)] = open(p, encoding='utf-8').read()
    def placeholder_or_none(n):
        f = os.path.join(LAYOUT, n + '.xml')
        return not os.path.exists(f) or open(f).read() == PLACEHOLDER

    missing = [n for n in names if placeholder_or_none(n)]
    unused, used = [], []
    for n in missing:
        pat = re.compile(r'\b(%sBinding|R\.layout\.%s)\b' % (camel(n), n))
        users = sorted(p for p, t in sources.items() if pat.search(t))
        if users:
            used.append(n)
            print('%s: %s' % (n, ' '.join(users)))
        else:
            unused.append(n)
    print('%d of %d layouts missing or placeholders; %d of them used by no source file%s'
          % (len(missing), len(names), len(unused), ':' if unused else ''))
    if unused:
        print('  ' + ' '.join(unused))
    if '--placeholders' in sys.argv[1:]:
        os.makedirs(LAYOUT, exist_ok=True)
        todo = unused + (used if '--all' in sys.argv[1:] else [])
        for n in todo:
            if not os.path.exists(os.path.join(LAYOUT, n + '.xml')):
                with open(os.path.join(LAYOUT, n + '.xml'), 'w') as out:
                    out.write(PLACEHOLDER)
        print('placeholders in %s for %d layouts' % (LAYOUT, len(todo)))


if __name__ == '__main__':
    main()
