// Scene script of the item 3D viewer, run in the engine's JS context: page events and native
// calls go to the engine object the engine binds there.
var scene = typeof AceTinyEngine !== 'undefined' ? AceTinyEngine : {};
