#!/usr/bin/env bash
# The start: the panel stand-in, then MainActivity under Robolectric (the host, stubs/robolectric/stubs/AppHost.kt)
# with the core stand-in in place and the app pointed at the panel stand-in by its update-URL setting.
# Prints the texts on screen for each tab; saves target/start-<tab>.png where Robolectric's native graphics exist (x86_64).
set -euo pipefail
cd "$(dirname "$0")/.."
graphics=()
[ "$(uname -m)" = x86_64 ] && graphics=(-Drobolectric.graphicsMode=NATIVE)
exec mvn -B test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false "${graphics[@]}" "$@"
