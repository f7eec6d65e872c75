// Architect library of the world page; ArchitectHelper puts it inline in place of the
// architect://architect.js script tag.
var architect = {};
