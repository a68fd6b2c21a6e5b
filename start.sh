#!/usr/bin/env bash
# Starts the app under Robolectric as a phone would (src/test/java/com/minemex/ipemotion/AppStart.java):
#   ./start.sh [DEMO|IPEHUB2|COMGATE|OPENABK] [Maven options, e.g. -Dbuild.dir=/tmp/build]
# Builds like test.sh, then runs the start offline in a network namespace of its own (loopback only); for
# OPENABK the device stand-in runs in a namespace of its own beside it (stubs/device/abk-netns.sh).
# Screens go to <build folder>/screens as PNG files, their texts to the console.
set -euo pipefail
cd "$(dirname "$0")"
export MODE=${1:-DEMO}
[ $# -gt 0 ] && shift
mvn -B -q test -DskipTests dependency:get -Dartifact=org.apache.maven.surefire:surefire-junit4:3.5.2 "$@"
# the app's log goes to <build folder>/app.log, which the logcat stand-in (stubs/bin/logcat) prints for the app
export LOGCAT_FILE=$PWD/target/app.log PATH="$PWD/stubs/bin:$PATH"
for option in "$@"; do
    case $option in -Dbuild.dir=*) LOGCAT_FILE=${option#*=}/app.log ;; -Drobolectric.logging=*) LOGCAT_FILE=${option#*=} ;; esac
done
unshare -n sh -c 'ip link set lo up
if [ "$MODE" = OPENABK ]; then
    trap "sh stubs/device/abk-netns.sh down" EXIT
    sh stubs/device/abk-netns.sh up
fi
mvn -o -B test -Dtest=AppStart -Dmode="$MODE" -Drobolectric.logging="$LOGCAT_FILE" "$@"' sh "$@"
