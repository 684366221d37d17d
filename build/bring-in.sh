#!/bin/bash
# Run from the root of a checkout (a worktree).
# usage: build/bring-in.sh [grep-pattern]
# Takes the lines of build/not-yet-built.txt that match the pattern (all of them with no pattern)
# off the list, then compiles and puts back every listed-or-taken file that still fails (and the
# files that fail because of it), until the build compiles. Prints what stayed out.
ROOT=$(pwd)
LIST=build/not-yet-built.txt
[ -f $LIST ] || { echo "run from the checkout root"; exit 2; }
cp $LIST /tmp/bring-in-before.$$
if [ -n "$1" ]; then grep -v -E "$1" $LIST > /tmp/bl.$$ || true; else : > /tmp/bl.$$; fi
mv /tmp/bl.$$ $LIST
for i in $(seq 1 40); do
  rm -rf target/classes/com/zaltario target/classes/com/elmeto target/classes/com/common target/classes/application \
     target/classes/android/databinding/DataBinderMapperImpl*.class target/classes/android/databinding/DataBindingComponent*.class
  find target/classes/com/lornevan -name '*.class' ! -name 'R.class' ! -name 'R$*.class' -delete 2>/dev/null
  mvn -o -q -DskipTests compile > target/bring-in.log 2>&1
  rc=$?
  new=$(grep -oE "$ROOT/target/src/[^:]+\.(kt|java)" target/bring-in.log | sed "s|$ROOT/target/src/||" | sort -u)
  if [ $rc -eq 0 ]; then echo "iteration $i: compiled"; break; fi
  if [ -z "$new" ]; then echo "iteration $i: FAILED with errors outside the listed files (see target/bring-in.log):"; grep -E 'ERROR.*\.(java|kt)|error:' target/bring-in.log | head -30; break; fi
  echo "iteration $i: putting back $(echo "$new" | wc -l)"
  (cat $LIST; echo "$new") | grep -v '^$' | sort -u > /tmp/bl.$$ && mv /tmp/bl.$$ $LIST
done
echo "list: $(wc -l < /tmp/bring-in-before.$$) -> $(wc -l < $LIST)"
comm -23 /tmp/bring-in-before.$$ $LIST | sed 's/^/now built: /'
rm -f /tmp/bring-in-before.$$
