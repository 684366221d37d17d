#!/bin/bash
# build/bring-in-pending.sh: like build/bring-in.sh with no pattern, but first puts build/pending/src/main/java's files in place
# (new files, and new versions of new files). A pending file that fails is taken out again (removed,
# or its former version restored) instead of being listed; those that compile leave build/pending.
ROOT=$(pwd); LIST=build/not-yet-built.txt; P=build/pending/src/main/java
mkdir -p target/bi-bak
cp $LIST target/bi-list.bak
managed=$(cd $P && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||')
for f in $managed; do
  if [ -e src/main/java/$f ]; then mkdir -p target/bi-bak/$(dirname $f); cp src/main/java/$f target/bi-bak/$f; fi
  mkdir -p src/main/java/$(dirname $f); cp $P/$f src/main/java/$f
done
: > $LIST
failed_managed=""
for i in $(seq 1 40); do
  rm -rf target/kotlin-classes target/classes/com/zaltario target/classes/com/elmeto target/classes/com/common target/classes/application \
     target/classes/android/databinding/DataBinderMapperImpl*.class target/classes/android/databinding/DataBindingComponent*.class
  mvn -o -q -DskipTests compile > target/bring-in.log 2>&1
  rc=$?
  cp target/bring-in.log target/bring-in-$i.log
  new=$(grep -oE "$ROOT/target/src/[^:]+\.(kt|java)" target/bring-in.log | sed "s|$ROOT/target/src/||" | sort -u)
  if [ $rc -eq 0 ]; then echo "iteration $i: compiled"; break; fi
  if [ -z "$new" ]; then echo "iteration $i: FAILED outside the sources:"; grep ERROR target/bring-in.log | head; break; fi
  listed=""
  for f in $new; do
    if echo "$managed" | grep -qx "$f"; then
      if [ -e target/bi-bak/$f ]; then cp target/bi-bak/$f src/main/java/$f; else rm -f src/main/java/$f; fi
      managed=$(echo "$managed" | grep -vx "$f"); failed_managed="$failed_managed $f"
    elif grep -qx "$f" target/bi-list.bak; then listed="$listed $f"
    else echo "  error in a built file that is not first-commit: $f"; listed="$listed $f"
    fi
  done
  echo "iteration $i: putting back $(echo $listed | wc -w), pending out: $(echo $failed_managed | wc -w)"
  (cat $LIST; echo $listed | tr ' ' '\n') | grep -v '^$' | sort -u > target/bl.tmp && mv target/bl.tmp $LIST
done
for f in $managed; do rm -f $P/$f; echo "pending now built: $f"; done
for f in $failed_managed; do echo "pending still waiting: $f"; done
echo "list: $(wc -l < target/bi-list.bak) -> $(wc -l < $LIST)"
