#!/usr/bin/env bash
# Builds the app and runs its tests under Robolectric. The tests run in a network namespace of their own
# (loopback only, as root), so that no address the code names can be reached from them; Maven first
# fetches, online, all that the offline test run needs.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q test -DskipTests dependency:get -Dartifact=org.apache.maven.surefire:surefire-junit4:3.5.2 "$@"
unshare -n sh -c 'ip link set lo up && mvn -o -B test "$@"' sh "$@"
