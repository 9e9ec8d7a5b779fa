1 div 0
